/*
 * Request body of target ids plus a uid that defaults to UserManager's current uid at
 * construction.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.UserManager
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserBlackStatParam(
    val ids: List<Int>,
    val uid: Int = UserManager.ins().uid
) : ProguardKeep
