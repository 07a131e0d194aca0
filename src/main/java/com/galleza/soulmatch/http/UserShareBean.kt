package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The "share" part of the user aggregation answer: the texts and link of a user card share. The
 * title may hold a {nick} placeholder and the url a {uid} placeholder, which the sharer fills.
 */
class UserShareBean(
    val title: String = "",
    val content: String = "",
    val url: String = ""
) : ProguardKeep
