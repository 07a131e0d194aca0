/*
 * Declares five paired Retrofit calls for user display settings: guardians, gift, effect, level
 * and affection hiding. In each pair, a GET reads the current value as an ApiUserStatusBean. A
 * POST writes a new value with an ApiSetUserStatusParam JSON body and gets back an untyped reply.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiSetUserStatusParam
import com.galleza.soulmatch.http.ApiUserStatusBean

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface UserStatusApi {

    /**
     * Every GET here still declares a JSON Content-Type even though it sends no body.
     */
    @Headers("Content-Type: application/json")
    @GET("api/user/guardians/status")
    suspend fun guardiansStatus(): ApiResult<ApiUserStatusBean>

    @Headers("Content-Type: application/json")
    @POST("api/user/guardians/setting")
    suspend fun guardiansSetting(@Body param: ApiSetUserStatusParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @GET("api/user/gift/status")
    suspend fun giftStatus(): ApiResult<ApiUserStatusBean>

    @Headers("Content-Type: application/json")
    @POST("api/user/gift/setting")
    suspend fun giftSetting(@Body param: ApiSetUserStatusParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @GET("api/user/effect/status")
    suspend fun effectStatus(): ApiResult<ApiUserStatusBean>

    @Headers("Content-Type: application/json")
    @POST("api/user/effect/setting")
    suspend fun effectSetting(@Body param: ApiSetUserStatusParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @GET("api/user/level/status")
    suspend fun levelStatus(): ApiResult<ApiUserStatusBean>

    @Headers("Content-Type: application/json")
    @POST("api/user/level/setting")
    suspend fun levelSetting(@Body param: ApiSetUserStatusParam): ApiResult<*>

    /**
     * The affection pair does not follow the status/setting path pattern and uses hide_status and
     * set_hide_status instead.
     */
    @Headers("Content-Type: application/json")
    @GET("api/user/affection/hide_status")
    suspend fun affectionHideStatus(): ApiResult<ApiUserStatusBean>

    @Headers("Content-Type: application/json")
    @POST("api/user/affection/set_hide_status")
    suspend fun affectionHideSetting(@Body param: ApiSetUserStatusParam): ApiResult<*>

}
