/*
 * Declares Retrofit calls for group red packets: reading the send configuration for a room,
 * sending a packet, opening one and reading its details. The open and detail calls take the same
 * ApiChatGroupOpenRedPackParam body, so one param object identifies the packet for both. All three
 * POSTs declare a JSON Content-Type.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.family.http.ApiChatGroupOpenRedPackParam
import com.galleza.soulmatch.family.http.ApiChatGroupRedPackInfoBean
import com.galleza.soulmatch.family.http.ApiChatGroupSendRedPackConfigBean
import com.galleza.soulmatch.family.http.RedPackageSendParam
import com.galleza.soulmatch.http.ApiChatGroupSendBean

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Opening returns an untyped Any? reply, while the detail call with the same body returns
 * ApiChatGroupRedPackInfoBean.
 */
interface ChatGroupRedPackService {

    //红包配置
    @GET("api/chatgroup/send_redpack_config")
    suspend fun fetchRedPackConfig(@Query("liveid") liveid: Int): ApiResult<ApiChatGroupSendRedPackConfigBean>

    //发送红包
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/send")
    suspend fun sendRedPack(@Body body: RedPackageSendParam):ApiResult<ApiChatGroupSendBean>

    //开红包
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/open_redpack")
    suspend fun scrollToTopAndHighlight(@Body body: ApiChatGroupOpenRedPackParam): ApiResult<Any?>

    //红包详情
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/redpack_info")
    suspend fun showDrawerMenu(@Body body: ApiChatGroupOpenRedPackParam):ApiResult<ApiChatGroupRedPackInfoBean>
}
