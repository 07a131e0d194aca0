/*
 * Retrofit calls that fetch free-call data, with or without a peer uid.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.link.model.FreeCallData
import retrofit2.http.GET
import retrofit2.http.Query

interface CallingApi {

    @GET("api/calling/free_call_info_v2")
    suspend fun getFreeCallInfo(
        @Query("peer_uid") uid: Int
    ): ApiResult<FreeCallData>

    /**
     * The leading slash makes this path resolve from the base URL's host root.
     */
    @GET("/api/calling/free_call_info")
    suspend fun getFreeCallInfo(): ApiResult<FreeCallData>
}
