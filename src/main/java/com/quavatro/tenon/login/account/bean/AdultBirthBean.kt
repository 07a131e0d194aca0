/*
 * Holds the adult_birth string that AdultBirthData wraps as its data.
 */
package com.quavatro.tenon.login.account.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class AdultBirthBean(
	val adult_birth: String
) : ProguardKeep
