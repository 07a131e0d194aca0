/*
 * Declares Retrofit suspend endpoints for the home page: loading recommendation tabs, paging a
 * per-tab recommendation feed (count 10, debug 0 and is_order 0 by default), and sending
 * heartbeat, like and recommendation-attribute requests.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.VoiceCardFeedFeedBean
import com.galleza.soulmatch.http.CardRelationLikeParam
import com.galleza.soulmatch.http.HomepageSetRecommendGenderParam
import com.galleza.soulmatch.http.LikeCardBean
import com.galleza.soulmatch.http.RecommendTabsBean

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface HomepageApi {

    //首页
    @GET("api/drama/recommend_tabs")
    suspend fun getRecommendTabs(): ApiResult<RecommendTabsBean>

    //feed流
    @GET("api/homepage/recommend_v2")
    suspend fun getRecommendFeed(
            @Query("tab_id") tabId: Int,
            @Query("count") count: Int = 10,
            @Query("debug") debug: Int = 0,
            @Query("is_order") isOrder: Int = 0
    ): ApiResult<VoiceCardFeedFeedBean>

    /**
     * Takes only the author uid; the star-projected result carries no typed payload.
     */
    @GET("api/card/relation/heartbeat")
    suspend fun sendHeartbeat(@Query("author_uid") authorUid: Int): ApiResult<*>

    /**
     * Both POST endpoints set a JSON content type explicitly and send their parameter object as
     * the request body.
     */
    @POST("api/card/relation/like")
    @Headers("Content-Type: application/json")
    suspend fun sendLike(@Body params: CardRelationLikeParam): ApiResult<LikeCardBean>

    @POST("api/homepage/set_recommend_attrs")
    @Headers("Content-Type: application/json")
    suspend fun setRecommendAttrs(@Body params: HomepageSetRecommendGenderParam): ApiResult<*>


}
