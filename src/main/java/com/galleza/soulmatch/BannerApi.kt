/*
 * Declares a Retrofit endpoint that posts a BannerPostBean as JSON to api/activity/banner_list and
 * suspends until it gets back a BannerModel.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.BannerModel
import com.galleza.soulmatch.http.BannerPostBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface BannerApi {
    @Headers("Content-Type: application/json")
    @POST("api/activity/banner_list")
    suspend fun fetchBannerList(@Body sendBean: BannerPostBean): BannerModel
}
