/*
 * Request body that pairs an integer liveid with a reason string.
 */
package com.galleza.soulmatch.family.http

import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupJoinParams(
    val liveid:Int,
    val reason:String
) : ProguardKeep
