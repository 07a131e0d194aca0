/*
 * Declares the HTTP calls of a live room's chat group, most keyed by liveid: family info, forbid
 * status, online users, the group list, a join check, sending and fetching messages, a count and
 * fetch of referenced messages, and an HTTP keep-alive. Retrofit turns each suspend method into a
 * request and converts the response into the declared ApiResult type. GET calls pass their
 * arguments as query parameters, and POST calls send their param object as a JSON body.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiChatGroupFetchBean
import com.galleza.soulmatch.http.ApiChatGroupFetchParam
import com.galleza.soulmatch.http.ApiChatGroupFetchRefBean
import com.galleza.soulmatch.http.ApiChatGroupFetchRefParam
import com.galleza.soulmatch.http.ApiChatGroupForbidStatusBean
import com.galleza.soulmatch.http.ApiChatGroupGroupsInfoBean
import com.galleza.soulmatch.http.ApiChatGroupKeepAliveHttpParam
import com.galleza.soulmatch.http.ApiChatGroupNewRefCountBean
import com.galleza.soulmatch.http.ApiChatGroupOnlineUsersBean
import com.galleza.soulmatch.http.ApiChatGroupOnlineUsersParam
import com.galleza.soulmatch.http.ApiChatGroupSendBean
import com.galleza.soulmatch.http.ApiChatGroupSendParam
import com.galleza.soulmatch.http.FamilyBaseInfoBean

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every method suspends, so each must be called from a coroutine. The relative paths resolve
 * against the base URL of the Retrofit instance that creates this interface.
 */
interface ChatGroupApi {
    @GET("api/chatgroup/family_base_info")
    suspend fun getFamilyBaseInfo(@Query("liveid") liveid: Int): ApiResult<FamilyBaseInfoBean>

    @GET("api/chatgroup/forbid_status")
    suspend fun getForbidStatus(@Query("liveid") liveid: Int): ApiResult<ApiChatGroupForbidStatusBean>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/online_users")
    suspend fun postOnlineUsers(@Body param: ApiChatGroupOnlineUsersParam): ApiResult<ApiChatGroupOnlineUsersBean>

    @GET("api/chatgroup/groups_info")
    suspend fun getGroupsInfo(): ApiResult<ApiChatGroupGroupsInfoBean>

    /**
     * Typed ApiResult<*>: only the response envelope is read, not a payload.
     */
    @GET("api/chatgroup/jr_check")
    suspend fun checkJoinRoom(@Query("liveid") liveid: Int): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/send")
    suspend fun sendMessage(@Body param: ApiChatGroupSendParam): ApiResult<ApiChatGroupSendBean>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/fetch")
    suspend fun fetchMessages(@Body param: ApiChatGroupFetchParam): ApiResult<ApiChatGroupFetchBean>

    @GET("api/chatgroup/newref_count")
    suspend fun getNewRefCount(@Query("liveid") liveid: Int): ApiResult<ApiChatGroupNewRefCountBean>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/fetch_ref")
    suspend fun fetchRefMessages(@Body param: ApiChatGroupFetchRefParam): ApiResult<ApiChatGroupFetchRefBean>

    /**
     * ApiResult<Any> accepts whatever payload the keep-alive returns without binding it to a bean.
     */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/keepalive_http")
    suspend fun keepAlive(@Body param: ApiChatGroupKeepAliveHttpParam): ApiResult<Any>
}
