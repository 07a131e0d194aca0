/*
 * Request body whose only field is the integer liveid.
 */
package com.galleza.soulmatch.family.http

import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupQuitParams(
        val liveid:Int
) : ProguardKeep
