/*
 * Holds a user's basic profile; description is an empty string when none is given.
 */
package com.galleza.soulmatch.link.service

import com.quavatro.ingkee.base.utils.ProguardKeep

class UserSimple(
        val id: Int, val nick: String,
        val portrait: String, val gender: Int,
        val birth: String, val description: String = ""
) : ProguardKeep
