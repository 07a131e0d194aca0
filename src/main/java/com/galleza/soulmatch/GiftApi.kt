/*
 * Declares Retrofit suspend endpoints for gifts. They cover sending gifts and gift messages, send
 * configuration, the user's gift bag, gift resources, statistics, bulletins and icon tips. Send
 * calls post JSON bodies, and reads use GET with query parameters, where several default scale to
 * 3. Some calls wrap their payload in ApiResult and others return bare beans, so callers must
 * handle both shapes.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiGiftBagUserGiftsBean
import com.galleza.soulmatch.http.ApiGiftBulletinBean
import com.galleza.soulmatch.http.ApiGiftUserStatisticBean
import com.galleza.soulmatch.http.ApiMessageSendBagGiftParam
import com.galleza.soulmatch.http.ApiMessageSendGiftCMSGParam
import com.galleza.soulmatch.http.ApiMessageSendGiftParam
import com.galleza.soulmatch.http.ApiResourceGiftBadgeBean
import com.galleza.soulmatch.http.ApiResourceGiftBean
import com.galleza.soulmatch.http.ApiResourceUserGiftsBean
import com.galleza.soulmatch.http.GiftBadgeResources
import com.galleza.soulmatch.http.GiftBagSendBean
import com.galleza.soulmatch.http.GiftIconTipsBean
import com.galleza.soulmatch.http.GiftSendBean
import com.galleza.soulmatch.http.SendGiftConfigBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface GiftApi {

    @GET("api/gift/icon_tips")
    suspend fun getGiftIconTips(@Query("wall_bz_type") type: Int): ApiResult<GiftIconTipsBean>

    /**
     * sendGift and sendBagGift post to the same path and differ only in body type and the bean
     * they return.
     */
    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift")
    suspend fun sendGift(@Body body: ApiMessageSendGiftParam): GiftSendBean

    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift")
    suspend fun sendBagGift(@Body body: ApiMessageSendBagGiftParam): GiftBagSendBean

    @GET("api/message/send_gift_config")
    suspend fun getGiftConfig(): ApiResult<SendGiftConfigBean>

    /**
     * scale defaults to 3 when the caller omits it.
     */
    @GET("api/gift_bag/user_gifts")
    suspend fun getUserGiftBag(@Query("scale") scale: Int = 3): ApiGiftBagUserGiftsBean

    /**
     * No Content-Type header is declared here. The body defaults to a newly constructed
     * ApiResourceGiftBadgeBean.
     */
    @POST("api/resource/gift_icon")
    suspend fun uploadGiftIcon(
        @Body body: ApiResourceGiftBadgeBean = ApiResourceGiftBadgeBean()
    ): GiftBadgeResources

    /**
     * bz_type defaults to 1 and scale to 3.
     */
    @GET("api/resource/user_gifts")
    suspend fun getUserGiftResources(
        @Query("scale") scale: Int = 3,
        @Query("bz_type") bizType: Int = 1
    ): ApiResourceUserGiftsBean

    @GET("api/resource/gift")
    suspend fun getGiftResource(@Query("scale") scale: Int = 3): ApiResourceGiftBean

    /**
     * Returns the same bean type as getUserGiftStatistic but calls a different path.
     */
    @GET("api/gift/user_statistic")
    suspend fun getUserGiftStats(@Query("other_uid") uid: Int): ApiResult<ApiGiftUserStatisticBean>

    /**
     * Shares its parameter type with sendGiftCmsgOne. This call returns ApiResult<Any>, while the
     * other returns a bare GiftSendBean.
     */
    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift_cmsg")
    suspend fun sendGiftCmsg(@Body body: ApiMessageSendGiftCMSGParam): ApiResult<Any>

    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift_cmsg_one")
    suspend fun sendGiftCmsgOne(@Body body: ApiMessageSendGiftCMSGParam): GiftSendBean

    @GET("api/gift/bulletin")
    suspend fun getGiftBulletin(): ApiResult<ApiGiftBulletinBean>

    @GET("api/user/message_gifts_statistics")
    suspend fun getUserGiftStatistic(@Query("other_uid") otherUid: Int): ApiResult<ApiGiftUserStatisticBean>

}
