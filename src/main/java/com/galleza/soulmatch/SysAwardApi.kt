package com.galleza.soulmatch

import retrofit2.http.GET

/**
 * The system award of the signed-in user, asked for each time the message tab is shown again; an
 * award the server hands out reaches the app as the "redpack.manual" message (SystemRewardReceiver).
 * The tree gives no path for it: api/user/sys_award is this build's.
 */
interface SysAwardApi {
    @GET("api/user/sys_award")
    suspend fun getSysAward(): ApiResult<Any?>
}
