/*
 * Retrofit interface for the matching endpoints, and each call is a suspend GET that returns
 * ApiResult. Two paged lists take page and page_num and return MatchInfoBean. Two check calls
 * return MatchPremiseBean. The video and plain match start and stop calls leave their payload type
 * open.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.link.model.MatchInfoBean
import com.galleza.soulmatch.link.model.MatchPremiseBean
import retrofit2.http.GET
import retrofit2.http.Query

interface MatchApi {

    @GET("/api/matching/list_video_match_history")
    suspend fun listVideoMatchHistory(
        @Query("page") page: Int,
        @Query("page_num") pageNum: Int,
    ): ApiResult<MatchInfoBean?>

    @GET("/api/matching/stop_video_match")
    suspend fun stopVideoMatch(): ApiResult<*>

    @GET("/api/matching/do_video_match")
    suspend fun doVideoMatch(): ApiResult<*>

    @GET("/api/matching/do_match")
    suspend fun doMatch(): ApiResult<*>

    @GET("/api/matching/do_video_match_check")
    suspend fun doVideoMatchCheck(): ApiResult<MatchPremiseBean?>

    @GET("/api/matching/match_active_user")
    suspend fun listActiveUsers(
        @Query("page") page: Int,
        @Query("page_num") pageNum: Int,
    ): ApiResult<MatchInfoBean?>

    @GET("/api/matching/do_match_check")
    suspend fun doMatchCheck(): ApiResult<MatchPremiseBean?>

    @GET("/api/matching/stop")
    suspend fun stopMatch(): ApiResult<*>
}
