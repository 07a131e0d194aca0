/*
 * Retrofit endpoint that posts a card relation like as a JSON body, with an explicit Content-Type
 * header. It suspends until the LikeRequestResult envelope arrives.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.LikeRequestResult
import com.galleza.soulmatch.http.ApiCardRelationLikeParam
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RelationApi {
    @POST("api/card/relation/like")
    @Headers("Content-Type: application/json")
    suspend fun likeRelation(@Body param: ApiCardRelationLikeParam): ApiResult<LikeRequestResult>
}
