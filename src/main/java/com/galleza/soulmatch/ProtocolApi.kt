/*
 * Declares one Retrofit GET endpoint fetching the user protocol update information.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.privacy.ApiShowPrivacyUpdateBean

import retrofit2.http.GET

interface ProtocolApi {
    @GET("api/user/protocol")
    suspend fun getUserProtocol(): ApiResult<ApiShowPrivacyUpdateBean>
}
