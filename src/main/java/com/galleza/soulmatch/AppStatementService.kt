package com.galleza.soulmatch

import com.galleza.soulmatch.http.AppStatementBean

import retrofit2.http.GET

internal interface AppStatementService {

    /**
     * Takes no arguments. The statement comes back wrapped in ApiResult.
     */
    @GET("api/common/app_statement")
    suspend fun getAppStatement(
    ): ApiResult<AppStatementBean>
}
