/*
 * Declares HTTP calls about intimacy with another user, keyed by peer_uid or by page: level lists,
 * batched lookups, financial info, a tease gift message, contact lists, extra list display data, a
 * peer real-auth invite and contact deletion. Most calls return ApiResult. getIntimacyBatch and
 * sendTeaseGiftMessage instead convert the body straight into their bean, so they get no ApiResult
 * envelope.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiBlockUserExtraParam
import com.galleza.soulmatch.http.ApiCommonInvitePeerRealAuthBean
import com.galleza.soulmatch.http.ApiIntimacyContactListBean
import com.galleza.soulmatch.http.ApiLinkFinancialBean
import com.galleza.soulmatch.http.ApiTeaseGiftMessageSendBean
import com.galleza.soulmatch.http.ApiUserIntimacyBatchBean
import com.galleza.soulmatch.http.ApiUserIntimacyBatchParam
import com.galleza.soulmatch.http.ApiUserIntimacyBean
import com.galleza.soulmatch.http.ApiUserIntimacyLevelListBean
import com.galleza.soulmatch.http.ApiUserIntimacyListBean
import com.galleza.soulmatch.http.ApiUserListShowExtraList
import com.galleza.soulmatch.http.ApiUserListShowExtraParam
import com.galleza.soulmatch.http.SendTeaseGiftMessageParam

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UserIntimacyApi {
    @GET("api/user/intimacy_level_list")
    suspend fun getIntimacyLevelList(@Query("peer_uid") peerUid: Int): ApiResult<ApiUserIntimacyLevelListBean>

    /**
     * Returns the bean itself, not wrapped in ApiResult, unlike most calls here.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user/intimacy_batch")
    suspend fun getIntimacyBatch(@Body param: ApiUserIntimacyBatchParam): ApiUserIntimacyBatchBean

    /**
     * Sits under api/calling rather than api/user, though it takes the same peer_uid query.
     */
    @GET("api/calling/fi_info")
    suspend fun getFinancialInfo(@Query("peer_uid") peerUid: Int): ApiResult<ApiLinkFinancialBean>

    /**
     * Posts to the general v2 message send path and reads the reply as ApiTeaseGiftMessageSendBean
     * itself.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/send")
    suspend fun sendTeaseGiftMessage(@Body param: SendTeaseGiftMessageParam): ApiTeaseGiftMessageSendBean

    @GET("api/user/intimacy_contact_list")
    suspend fun getIntimacyContactList(@Query("page") page: Int): ApiResult<ApiIntimacyContactListBean>

    @Headers("Content-Type: application/json")
    @POST("api/user/list_show_extra")
    suspend fun postListShowExtra(@Body param: ApiUserListShowExtraParam): ApiResult<ApiUserListShowExtraList>

    @GET("api/user/intimacy")
    suspend fun getIntimacy(
        @Query("peer_uid") peerUid: Int,
        @Query("last_value") lastValue: Float
    ): ApiResult<ApiUserIntimacyBean>

    @GET("api/common/invite_peer_realauth")
    suspend fun getInvitePeerRealAuth(@Query("peer_uid") peerUid: Int): ApiResult<ApiCommonInvitePeerRealAuthBean>

    /**
     * Callers that omit page get page=1, since Kotlin fills in the default before Retrofit builds
     * the query.
     */
    @GET("api/user/intimacy_list")
    suspend fun apiUserIntimacyList(@Query("page") page: Int = 1): ApiResult<ApiUserIntimacyListBean>

    /**
     * Takes ApiBlockUserExtraParam as its JSON body; it is typed ApiResult<*>, so only the
     * envelope is read.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user/del_intimacy_contact")
    suspend fun deleteIntimacyContact(@Body param: ApiBlockUserExtraParam): ApiResult<*>
}
