/*
 * Response body holding one integer, read under the key liveid.
 */
package com.galleza.soulmatch.family.http

import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupAddBean(
        val liveid:Int
) : ProguardKeep
