/*
 * Declares Retrofit suspend endpoints for the certification flow under api/cert: fetching a
 * ticket, posting notices, requesting a phone code and checking whether a phone is bound. Each
 * call returns an ApiResult, typed where a response body is read and star-projected where only the
 * outcome matters.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.riskcontrol.http.ApiCertApiNoticeParams
import com.galleza.soulmatch.riskcontrol.http.ApiCertApiPhoneCodeParams
import com.galleza.soulmatch.riskcontrol.http.ApiCertApiPhoneNoticeParams
import com.galleza.soulmatch.riskcontrol.http.CertApiPhoneBindBean
import com.galleza.soulmatch.riskcontrol.http.CertApiPhoneCodeBean
import com.galleza.soulmatch.riskcontrol.http.CertApiTickerBean

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CertApi {
    /**
     * Sends every argument as a query string; sid defaults to an empty string, so callers may
     * leave it out.
     */
    @GET("api/cert/ticket")
    suspend fun getTicket(
            @Query("riskid") riskId: String,
            @Query("uid") uid: Int,
            @Query("sid") sid: String = "",
            @Query("cert_no") certNo: String,
            @Query("app_type") appType: String
    ): ApiResult<CertApiTickerBean>

    @POST("api/cert/notice")
    suspend fun sendNotice(@Body params: ApiCertApiNoticeParams): ApiResult<*>


    @POST("api/cert/phone_code")
    suspend fun sendPhoneCode(@Body params: ApiCertApiPhoneCodeParams): ApiResult<CertApiPhoneCodeBean>

    @GET("api/cert/phone_is_bind")
    suspend fun isPhoneBound(@Query("riskid") riskId: String): ApiResult<CertApiPhoneBindBean>

    @POST("api/cert/phone_notice")
    suspend fun sendPhoneNotice(@Body params: ApiCertApiPhoneNoticeParams): ApiResult<*>

}
