/*
 * Retrofit service with a suspending POST that sends a behavior report as a JSON body and returns
 * the server's ApiResult.
 */
package com.galleza.soulmatch

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface BehaviorApi {

    @Headers(value = ["Content-Type: application/json"])
    @POST("api/user/behavior_upload")
    suspend fun uploadBehavior(@Body body: ReportBehaviorParam) : ApiResult<Any>
}
