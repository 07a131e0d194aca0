/*
 * Retrofit service for the voice appointment features: managing chat-up voice clips (add, update,
 * delete, quick reply, send, list), plus appointment copywriting, state, upload, user list and
 * carousel info. POST calls send a parameter object as the request body, and GET calls take only
 * query parameters. Every call suspends until the response arrives and returns it wrapped in
 * ApiResult. Paths are relative to the base URL of the Retrofit instance that creates this
 * service.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiAudioAppointmentCopyWritingBean
import com.galleza.soulmatch.http.ApiChatUpVoiceAddParam
import com.galleza.soulmatch.http.ApiChatUpVoiceBean
import com.galleza.soulmatch.http.ApiChatUpVoiceDeleteParam
import com.galleza.soulmatch.http.ApiChatUpVoiceQuickReplyParam
import com.galleza.soulmatch.http.ApiChatUpVoiceSendParam
import com.galleza.soulmatch.http.ApiChatUpVoiceUpdateParam
import com.galleza.soulmatch.http.ApiUserAppointmentUploadParam
import com.galleza.soulmatch.http.ApiUserAppointmentUserListBean
import com.galleza.soulmatch.http.UserAppointState
import com.galleza.soulmatch.http.UserAppointmentCarouselInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface VoiceAppointmentApi {
    /**
     * Write endpoints return ApiResult<*>, which leaves the body type open, so callers can only
     * check the response envelope.
     */
    @POST("api/chatup_voice/add")
    suspend fun addVoice(@Body addVoiceParam: ApiChatUpVoiceAddParam): ApiResult<*>

    @POST("api/chatup_voice/update")
    suspend fun updateVoice(@Body param: ApiChatUpVoiceUpdateParam): ApiResult<*>

    @POST("api/chatup_voice/del")
    suspend fun deleteVoice(@Body param: ApiChatUpVoiceDeleteParam): ApiResult<*>

    @POST("api/chatup_voice/quick_reply")
    suspend fun quickReply(@Body param: ApiChatUpVoiceQuickReplyParam): ApiResult<*>

    @POST("api/chatup_voice/send")
    suspend fun sendVoice(@Body param: ApiChatUpVoiceSendParam): ApiResult<*>

    /**
     * Takes no parameters, so the server decides from the request alone which clips belong to the
     * caller.
     */
    @GET("api/chatup_voice/list")
    suspend fun getVoiceList(): ApiResult<ApiChatUpVoiceBean>

    @GET("api/audio_appointment/copywriting")
    suspend fun getCopywriting(): ApiResult<ApiAudioAppointmentCopyWritingBean>

    @GET("api/user/appointment_state")
    suspend fun getAppointmentState(): ApiResult<UserAppointState>

    @POST("api/user/appointment_upload")
    suspend fun uploadAppointment(@Body param: ApiUserAppointmentUploadParam): ApiResult<*>

    /**
     * Both ints become query parameters: type 1 with sendFresh 0 requests
     * "api/user/appointment_user_list?appointment_type=1&send_fresh=0".
     */
    @GET("api/user/appointment_user_list")
    suspend fun getAppointmentUserList(
        @Query("appointment_type") type: Int,
        @Query("send_fresh") sendFresh: Int
    ): ApiResult<ApiUserAppointmentUserListBean>

    /**
     * Uses the same appointment_type query name as the user list call, so both calls can be given
     * one type value.
     */
    @GET("api/user/appointment_carousel_info")
    suspend fun getAppointmentCarousel(@Query("appointment_type") type: Int): ApiResult<UserAppointmentCarouselInfo>
}
