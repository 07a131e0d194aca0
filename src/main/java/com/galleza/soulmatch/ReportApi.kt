/*
 * Declares a single Retrofit call that posts an ApiCommonReportParam as JSON to the common report
 * path and gets back an untyped ApiResult.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiCommonReportParam

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ReportApi {

    @Headers("Content-Type: application/json")
    @POST("api/common/report")
    suspend fun report(@Body param: ApiCommonReportParam): ApiResult<*>

}
