/*
 * Retrofit endpoint for payment info; both query parameters are empty strings unless the caller
 * supplies them.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.PaymentListBean
import retrofit2.http.GET
import retrofit2.http.Query

interface PaymentApi {
    @GET("api/activity/payment_info")
    suspend fun apiPaymentList(@Query("manner")manner: String = "", @Query("source_from")sourceFrom: String = ""): PaymentListBean
}
