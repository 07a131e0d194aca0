/*
 * Retrofit service for the matching copywriting endpoint. Its suspend call returns an ApiResult
 * that wraps the chat message text and the video match message text.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.ApiResult
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

import retrofit2.http.GET

interface LinkApiService {

    class LinkCopyWriteResponse(

        @SerializedName("chat_msg")
        val content:String,

        @SerializedName("video_match_msg")
        val videoMatchMsg:String

    ):ProguardKeep

    @GET("/api/matching/copywriting")
    suspend fun getCopyWriting():ApiResult<LinkCopyWriteResponse>
}
