/*
 * Declares the Retrofit endpoints for reading and saving beauty and filter settings. Two GET calls
 * fetch the user's beauty configuration and the system's setting list. Two POST calls send JSON
 * bodies: a filter id with its value, or a full BeautyFaceBean.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.ApiResult

import com.galleza.soulmatch.link.bean.BeautyFaceBean
import com.galleza.soulmatch.link.bean.BeautySettingListBean
import com.galleza.soulmatch.link.bean.UserBeautyConfigBean
import com.quavatro.ingkee.base.utils.ProguardKeep
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Calling endpoints. Every call returns the ApiResult envelope and, being suspend, must run
 * inside a coroutine.
 */
interface BeautyApiService {
    /**
     * JSON body for setFilterConfig: which filter (id) and the level to apply (value).
     */
    class SetFilterConfigParam(
        val id: Int,
        val value: Float
    ) : ProguardKeep

    @GET("/api/calling/get_beauty_config")
    suspend fun getBeautyConfig(
    ): ApiResult<UserBeautyConfigBean>


    @GET("/api/calling/sys_beauty_config")
    suspend fun getSysBeautyConfig(
    ): ApiResult<BeautySettingListBean>

    @POST("/api/calling/set_filter_config")
    @Headers("Content-Type: application/json")
    suspend fun setFilterConfig(
        @Body data: SetFilterConfigParam
    ): ApiResult<Any>

    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's path rather than
     * the host root.
     */
    @POST("api/calling/set_beauty_config")
    @Headers("Content-Type: application/json")
    suspend fun  setBeautyConfig(
        @Body data: BeautyFaceBean
    ): ApiResult<Any>

}
