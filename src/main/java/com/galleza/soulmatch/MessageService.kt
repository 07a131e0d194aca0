/*
 * Declares Retrofit suspend endpoints for chat messages and conversation sessions. Retrofit
 * generates the implementation, and each call suspends until the response body is converted to its
 * declared return type, so callers must run inside a coroutine. None of the methods depends on
 * another, so they can be called in any order.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiV2MessageCleanMsgsParam
import com.galleza.soulmatch.http.ApiV2MessageDelParam
import com.galleza.soulmatch.http.ApiV2MessageFetchBean
import com.galleza.soulmatch.http.ApiV2MessageFetchParam
import com.galleza.soulmatch.http.ApiV2MessageListBean
import com.galleza.soulmatch.http.ApiV2MessageListParam
import com.galleza.soulmatch.http.ApiV2MessageReadParam
import com.galleza.soulmatch.http.ApiV2MessageSendBean
import com.galleza.soulmatch.http.ApiV2MessageSendParam
import com.galleza.soulmatch.http.ApiV2MessageStickParam
import com.galleza.soulmatch.http.ConversationParam

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Every call is a JSON POST. fetch, list and send return their beans directly. The others return
 * ApiResult<*>, whose payload stays untyped.
 */
internal interface MessageService {

    /**
     * The whole request is the serialised ApiV2MessageReadParam. Nothing in this signature adds
     * query or path parameters.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/read")
    suspend fun markRead(
        @Body param: ApiV2MessageReadParam
    ): ApiResult<*>

    /**
     * stickSession is typed ApiResult<*>, so a caller can check the envelope but gets no typed
     * payload back.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/session/stick")
    suspend fun stickSession(
        @Body param: ApiV2MessageStickParam,
    ): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/fetch")
    suspend fun fetchMessages(
        @Body param: ApiV2MessageFetchParam,
    ): ApiV2MessageFetchBean

    /**
     * deleteSession and cleanUnread both take ConversationParam, so the same conversation value
     * selects the session to delete or the unread count to clear.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/session/del")
    suspend fun deleteSession(
        @Body param: ConversationParam,
    ): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/clean_msgs")
    suspend fun cleanMessages(
        @Body param: ApiV2MessageCleanMsgsParam,
    ): ApiResult<*>

    /**
     * deleteMessages takes its own ApiV2MessageDelParam, unlike deleteSession, so it is addressed
     * by message rather than by conversation.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/del")
    suspend fun deleteMessages(
        @Body param: ApiV2MessageDelParam,
    ): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/unread/clean")
    suspend fun cleanUnread(
        @Body param: ConversationParam,
    ): ApiResult<*>


    @Headers("Content-Type: application/json")
    @POST("api/v2/message/session/del_all_list")
    suspend fun deleteAllSessions(): ApiResult<*>

    /**
     * The response is parsed straight into ApiV2MessageListBean, not wrapped in ApiResult, so any
     * status handling depends on that bean's own fields.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/list")
    suspend fun listMessages(
        @Body param: ApiV2MessageListParam,
    ): ApiV2MessageListBean

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/unread/clean_all_list")
    suspend fun cleanAllUnreadList(): ApiResult<*>

    /**
     * The parsed ApiV2MessageSendBean is returned unwrapped, the same as with listMessages and
     * fetchMessages.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/send")
    suspend fun sendMessage(
        @Body param: ApiV2MessageSendParam,
    ): ApiV2MessageSendBean
}
