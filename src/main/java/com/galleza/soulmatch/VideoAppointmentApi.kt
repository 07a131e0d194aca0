/*
 * Declares the video appointment endpoints for Retrofit as suspend functions, each returning the
 * body wrapped in ApiResult. GET calls pass their arguments as query parameters named in @Query.
 * POST calls send one parameter object as the request body, encoded by the converter the Retrofit
 * instance is built with. Paths have no leading slash, so they resolve against that instance's
 * base URL.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.link.model.ApiMatchingDoVideoAppointmentCallBean
import com.galleza.soulmatch.link.model.ApiMatchingDoVideoAppointmentCallParam
import com.galleza.soulmatch.link.model.ApiVideoAppointmentAddEvaluateParam
import com.galleza.soulmatch.link.model.ApiVideoAppointmentApplyParam
import com.galleza.soulmatch.link.model.ApiVideoAppointmentCheckStatusBean
import com.galleza.soulmatch.link.model.ApiVideoAppointmentDelEvaluateParam
import com.galleza.soulmatch.link.model.ApiVideoAppointmentGetBarrageListBean
import com.galleza.soulmatch.link.model.ApiVideoAppointmentGetEvaluateInfoBean
import com.galleza.soulmatch.link.model.ApiVideoAppointmentGetEvaluateTagsBean
import com.galleza.soulmatch.link.model.ApiVideoAppointmentInfoBean
import com.galleza.soulmatch.link.model.ApiVideoAppointmentProtocBean
import com.galleza.soulmatch.link.model.ApiVideoAppointmentQueryBean
import com.galleza.soulmatch.link.model.ApiVideoAppointmentUpdateParam
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 视频预约API接口
 */
interface VideoAppointmentApi {

    @GET("api/video_appointment/protoc")
    suspend fun getProtoc(): ApiResult<ApiVideoAppointmentProtocBean>

    /**
     * All four filters are required and sent as given; the interface supplies no default or range
     * check.
     */
    @GET("api/video_appointment/query")
    suspend fun query(
        @Query("age_from")
        ageFrom: Int,
        @Query("age_to")
        ageTo: Int,
        @Query("province")
        province: Int,
        @Query("action")
        action: Int
    ): ApiResult<ApiVideoAppointmentQueryBean>

    /**
     * This one sits under api/matching rather than api/video_appointment, but it is built from the
     * same base URL.
     */
    @POST("api/matching/do_video_appointment_call")
    suspend fun doVideoAppointmentCall(@Body param: ApiMatchingDoVideoAppointmentCallParam): ApiResult<ApiMatchingDoVideoAppointmentCallBean>

    @POST("api/video_appointment/apply")
    suspend fun applyAppointment(@Body param: ApiVideoAppointmentApplyParam): ApiResult<ApiVideoAppointmentCheckStatusBean>

    /**
     * Calls typed ApiResult<Any> ignore the payload type; callers can rely only on the response
     * status.
     */
    @POST("api/video_appointment/update")
    suspend fun updateAppointment(@Body param: ApiVideoAppointmentUpdateParam): ApiResult<Any>

    @GET("api/video_appointment/precheck")
    suspend fun precheck(): ApiResult<Any>

    @GET("api/video_appointment/info")
    suspend fun getInfo(): ApiResult<ApiVideoAppointmentInfoBean>

    @GET("api/video_appointment/check_status")
    suspend fun checkStatus(): ApiResult<ApiVideoAppointmentCheckStatusBean>

    /**
     * Kotlin defaults apply, so a call passing only targetUid asks for entries 0 to 99.
     */
    @GET("api/video_appointment/get_barrage_list")
    suspend fun apiVideoAppointmentGetBarrageList(
        @Query("target_uid")
        targetUid: Int,
        @Query("start")
        start: Int = 0,
        @Query("limit")
        limit: Int = 100
    ): ApiResult<ApiVideoAppointmentGetBarrageListBean>

    /**
     * Only limit has a default (10); start must be given, so paging is the caller's job.
     */
    @GET("api/video_appointment/get_evaluate_tags")
    suspend fun apiVideoAppointmentGetEvaluateTags(
        @Query("like_type")
        likeType: Int,
        @Query("start")
        start: Int,
        @Query("limit")
        limit: Int = 10
    ): ApiResult<ApiVideoAppointmentGetEvaluateTagsBean>

    /**
     * The Kotlin liveId argument is sent as the query key "liveid".
     */
    @GET("api/video_appointment/get_evaluate_info")
    suspend fun getEvaluateInfo(
        @Query("target_uid")
        targetUid: Int,
        @Query("liveid")
        liveId: String
    ): ApiResult<ApiVideoAppointmentGetEvaluateInfoBean>

    @POST("api/video_appointment/add_evaluate")
    suspend fun addEvaluate(@Body param: ApiVideoAppointmentAddEvaluateParam): ApiResult<Any>

    @POST("api/video_appointment/del_evaluate")
    suspend fun deleteEvaluate(@Body param: ApiVideoAppointmentDelEvaluateParam): ApiResult<Any>

}
