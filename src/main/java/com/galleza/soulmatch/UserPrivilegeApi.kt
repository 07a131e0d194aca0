/*
 * Declares Retrofit suspend calls for head frames, medals, vehicles and join effects, plus
 * privilege resources and notices. Each of these four kinds has a GET that returns a typed list
 * and a POST that selects one item with an ApiSelectIdParam body. Medals add a goods list and a
 * purchase call. Every call carries a JSON Content-Type header, including GETs that send no body.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiJoinEffectsUserList
import com.galleza.soulmatch.http.ApiMedalBuyParam
import com.galleza.soulmatch.http.ApiSelectIdParam
import com.galleza.soulmatch.http.ApiUserHeadFrameList
import com.galleza.soulmatch.http.ApiUserMedalGoodsList
import com.galleza.soulmatch.http.ApiUserMedalList
import com.galleza.soulmatch.http.ApiVehicleUserList
import com.galleza.soulmatch.http.PrivilegeNewClickParam
import com.galleza.soulmatch.http.PrivilegeNoticeBean

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UserPrivilegeApi {

    @Headers("Content-Type: application/json")
    @GET("api/user/info/head_frame_list")
    suspend fun headFrameList(): ApiResult<ApiUserHeadFrameList>

    @Headers("Content-Type: application/json")
    @POST("api/user/info/head_frame_select")
    suspend fun headFrameSelect(@Body param: ApiSelectIdParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/user/info/medal_buy")
    suspend fun medalBuy(@Body param: ApiMedalBuyParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @GET("api/user/info/medal_goods_list")
    suspend fun medalGoodsList(): ApiResult<ApiUserMedalGoodsList>

    @Headers("Content-Type: application/json")
    @GET("api/user/info/medal_list")
    suspend fun medalList(): ApiResult<ApiUserMedalList>

    @Headers("Content-Type: application/json")
    @POST("api/user/info/medal_select")
    suspend fun medalSelect(@Body param: ApiSelectIdParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @GET("api/vehicle/user/list")
    suspend fun vehicleList(): ApiResult<ApiVehicleUserList>

    @Headers("Content-Type: application/json")
    @POST("api/vehicle/user/select")
    suspend fun vehicleSelect(@Body param: ApiSelectIdParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @GET("api/joineffect/user/list")
    suspend fun joineffectList(): ApiResult<ApiJoinEffectsUserList>

    @Headers("Content-Type: application/json")
    @POST("api/joineffect/user/select")
    suspend fun joineffectSelect(@Body param: ApiSelectIdParam): ApiResult<*>

    /**
     * This is the only call here that takes a query parameter. The version string is passed
     * through unchanged.
     */
    @Headers("Content-Type: application/json")
    @GET("api/resource/privilege")
    suspend fun privilege(@Query("version") version: String): ApiResult<ApiPrivilegeResourceData>

    /**
     * Unlike the other list calls, this payload is a bare List of PrivilegeNoticeBean rather than
     * a wrapper bean.
     */
    @Headers("Content-Type: application/json")
    @GET("api/user/privilege/notice_list")
    suspend fun privilegeNoticeList(): ApiResult<List<PrivilegeNoticeBean>>

    /**
     * Sends a PrivilegeNewClickParam body, and the reply payload is untyped.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user/privilege/new_click")
    suspend fun privilegeNewClick(@Body param: PrivilegeNewClickParam): ApiResult<*>

}
