/*
 * Declares a suspending Retrofit JSON POST that opens a manual redpack and returns an untyped
 * ApiResult.
 */
package com.galleza.soulmatch

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RedpackApi {
	@Headers("Content-Type: application/json")
    @POST("api/common/open_manual_redpack")
	suspend fun openManualRedpack(@Body body: OpenRedpackRequest): ApiResult<Any>
}
