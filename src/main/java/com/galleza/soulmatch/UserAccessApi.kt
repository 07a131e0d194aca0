/*
 * Declares Retrofit GET endpoints for a user's access records: a paged list (start 0, count 10 by
 * default), reporting a uid and peer_id pair, and fetching access times for a uid.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.AccessListBean
import com.galleza.soulmatch.http.AccessTimeBean

import retrofit2.http.GET
import retrofit2.http.Query

interface UserAccessApi {
    @GET("api/user/access/list")
    suspend fun getAccessList(
        @Query(value = "uid") uid: Int,
        @Query(value = "start") start: Int = 0,
        @Query(value = "count") count: Int = 10
    ): ApiResult<AccessListBean>

    @GET("api/user/access/upload")
    suspend fun uploadAccess(
        @Query(value = "uid") uid: Int,
        @Query(value = "peer_id") peerId: Int
    ): ApiResult<*>

    @GET("api/user/access/times")
    suspend fun getAccessTimes(
        @Query(value = "uid") uid: Int
    ): ApiResult<AccessTimeBean>
}
