/*
 * A minimal user profile for search results; every field defaults to zero or an empty string.
 */
package com.galleza.soulmatch.discover

import com.quavatro.ingkee.base.utils.ProguardKeep

data class SimpleUser(
    val id: Int = 0,
    val nick: String = "",
    val portrait: String = "",
    val gender: Int = 0,
    val birth: String = "",
    val description: String = "") : ProguardKeep
