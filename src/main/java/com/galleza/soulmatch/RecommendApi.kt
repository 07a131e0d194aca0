/*
 * Declares two Retrofit suspend GET calls that fetch recommended users, filling most query
 * parameters from app state.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.model.ApiUserRecommendBean
import com.quavatro.ingkee.mechanism.config.InkeConfig
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Defaults are evaluated on each call. Latitude and longitude fall back to 0 when there is no
 * location or the value does not parse, and adhoc is 1 only in debug packages. ydToken has no
 * default and comes after defaulted parameters, so callers relying on the defaults must pass it by
 * name.
 */
interface RecommendApi {
    /**
     * 推荐列表
     */
    @GET("api/user/recommend_v2")
    suspend fun apiUserRecommendV2(
        @Query("gender") gender: Int = -1,
        @Query("latitude") latitude: Float = LocationComponent.lastLocation?.latitude?.toFloatOrNull() ?: 0f,
        @Query("longitude") longitude: Float = LocationComponent.lastLocation?.longitude?.toFloatOrNull() ?: 0f,
        @Query("adhoc") adhoc: Int = if (InkeConfig.isDebugPkg) 1 else 0,
        @Query("session_id") sessionId: String = SceneReporter.buildSceneKey("discNear"),
        @Query("yd_token") ydToken: String,
    ): ApiResult<ApiUserRecommendBean>

    /**
     * 老版推荐列表
     */
    @GET("api/user/recommend")
    suspend fun apiUserRecommend(
        @Query("gender") gender: Int,
        @Query("adhoc") adhoc: Int = if (InkeConfig.isDebugPkg) 1 else 0,
        @Query("session_id") sessionId: String = SceneReporter.buildSceneKey("discRec"),
        @Query("yd_token") ydToken: String,
    ): ApiResult<ApiUserRecommendBean>
}
