package com.galleza.soulmatch

import com.galleza.soulmatch.emotion.ApiEmotionSearchBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Searches the stickers that match what the user types in a chat.
 */
interface EmotionApi {
    @GET("api/emotion/search")
    suspend fun loadEmotions(
        @Query("keyword") keyword: String,
        @Query("page") page: Int
    ): ApiResult<ApiEmotionSearchBean>
}
