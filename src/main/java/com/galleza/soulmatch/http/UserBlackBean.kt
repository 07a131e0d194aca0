/*
 * Data class holding one stat string; equality compares that field.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserBlackBean(val stat: String) : ProguardKeep
