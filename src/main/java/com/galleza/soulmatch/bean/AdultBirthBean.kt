/*
 * Carries a single adult birth string under the JSON key adult_birth.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class AdultBirthBean(val adult_birth: String) : ProguardKeep
