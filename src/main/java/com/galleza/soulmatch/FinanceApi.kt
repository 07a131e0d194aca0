/*
 * Declares Retrofit suspend endpoints for payments and a discount draw activity, tagged with
 * DomainHost "FINANCIAL_HOST". Payment creation and the subscription pre-entrust post JSON bodies.
 * Status notification and both discount draw endpoints pass their values as query parameters.
 * createPayment returns PaymentOrder directly, while the others wrap their payload in ApiResult.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.DiscountDrawStatus
import com.galleza.soulmatch.bean.PaymentCreateParam
import com.galleza.soulmatch.bean.PaymentOrder
import com.galleza.soulmatch.bean.SubscribeBean
import com.galleza.soulmatch.bean.SubscribeParam
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

@DomainHost(value = "FINANCIAL_HOST")
interface FinanceApi {

    @Headers("Content-Type: application/json")
    @POST("api/payment/create")
    suspend fun createPayment(@Body body: PaymentCreateParam): PaymentOrder

    @Headers("Content-Type: application/json")
    @POST("api/payment/subscribe/PreEntrust")
    suspend fun preEntrust(@Body body: SubscribeParam): ApiResult<SubscribeBean>

    /**
     * Retrofit URL-encodes each of the three strings into the query.
     */
    @GET("api/payment/statusNotify")
    suspend fun notifyPaymentStatus(@Query("order") order: String,
                                    @Query("status") status: String,
                                    @Query("result") result: String): ApiResult<Any?>

    @GET("api/activity/fc_discount_draw_status")
    suspend fun getDiscountDrawStatus(@Query("uid") uid: Int): ApiResult<DiscountDrawStatus>

    @GET("api/activity/fc_discount_draw")
    suspend fun drawDiscount(@Query("uid") uid: Int): ApiResult<Any?>
}
