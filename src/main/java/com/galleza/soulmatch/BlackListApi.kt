/*
 * Declares Retrofit suspend endpoints for a user's block list and wraps every response payload in
 * ApiResult. Adding a block, removing one and reading block status post JSON bodies. The list
 * itself is read by GET with query parameters.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiUserBlackParam
import com.galleza.soulmatch.http.ApiUserBlackStatParam
import com.galleza.soulmatch.http.UserBlackListWrapperBean
import com.galleza.soulmatch.http.UserBlackWrapperBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface BlackListApi {

    @Headers("Content-Type: application/json")
    @POST("api/user/black")
    suspend fun addBlack(@Body body: ApiUserBlackParam): ApiResult<Any?>

    @Headers("Content-Type: application/json")
    @POST("api/user/delblack")
    suspend fun removeBlack(@Body body: ApiUserBlackParam): ApiResult<Any?>

    @Headers("Content-Type: application/json")
    @POST("api/user/blackstat")
    suspend fun getBlackStat(@Body body: ApiUserBlackStatParam): ApiResult<UserBlackWrapperBean>

    /**
     * uid defaults to UserManager.ins().uid, read at each call. count defaults to 21. start is
     * passed through as given.
     */
    @GET("api/user/blacklist")
    suspend fun getBlackList(@Query("start") start: Int,
                             @Query("uid") uid: Int = UserManager.ins().uid,
                             @Query("count") count: Int = 21): ApiResult<UserBlackListWrapperBean>

}
