/*
 * Holds a nullable count that defaults to 0 when no value is given.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class NewFansNumBean(val count: Int? = 0): ProguardKeep
