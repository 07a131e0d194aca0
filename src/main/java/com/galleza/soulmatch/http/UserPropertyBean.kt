/*
 * Data class of a nullable string list and a nullable default Int.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserPropertyBean(
    val list: List<String>?,
    val default: Int?
) : ProguardKeep
