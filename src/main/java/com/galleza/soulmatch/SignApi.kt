/*
 * Retrofit interface for the sign endpoints, with one call for the sign data and one for its
 * status, each a suspend GET wrapped in ApiResult.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiCommonSignBean
import com.galleza.soulmatch.http.ApiCommonSignStatusBean
import retrofit2.http.GET

interface SignApi {

    @GET("api/common/sign_v2")
    suspend fun getSign(): ApiResult<ApiCommonSignBean>

    @GET("api/common/sign_v2/status")
    suspend fun getSignStatus(): ApiResult<ApiCommonSignStatusBean>
}
