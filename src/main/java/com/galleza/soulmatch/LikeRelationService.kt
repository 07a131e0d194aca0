package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiCardRelationLikeParam
import com.galleza.soulmatch.timeline.model.LikeRequestResult
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * The like of a voice card on CardActivity: the first tap and the taps after it, with their count.
 */
interface LikeRelationService {
    @POST("api/card/relation/like")
    @Headers("Content-Type: application/json")
    suspend fun likeRelation(@Body params: ApiCardRelationLikeParam): ApiResult<LikeRequestResult>
}
