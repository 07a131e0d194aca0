/*
 * Retrofit endpoints for the wallet's balance and status, both suspending, each answering in an
 * ApiResult whose data may be null.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.WalletDataBean
import com.galleza.soulmatch.bean.WalletStatusBean
import retrofit2.http.GET

@DomainHost("FINANCIAL_HOST")
interface WalletApi {

    @GET("api/loosecoin/balance")
    suspend fun getBalance(): ApiResult<WalletDataBean?>

    @GET("api/loosecoin/query_status")
    suspend fun queryStatus(): ApiResult<WalletStatusBean?>

}
