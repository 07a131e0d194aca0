/*
 * Declares user-side HTTP calls: uploading and listing hydrangea data, the fate list, and two
 * message batch calls. Both batch calls take ApiV2MessageBatchSendParam as a JSON body.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiUserFateListBean
import com.galleza.soulmatch.http.ApiUserHydrangeaListBean
import com.galleza.soulmatch.http.ApiV2MessageBatchSendBean
import com.galleza.soulmatch.http.ApiV2MessageBatchSendParam

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface UserExtraApi {
    @GET("api/user/hydrangea_upload")
    suspend fun uploadHydrangea(): ApiResult<*>

    @GET("api/user/hydrangea_list")
    suspend fun getHydrangeaList(): ApiResult<ApiUserHydrangeaListBean>

    /**
     * Typed ApiResult<*>, so only the envelope is read; uploadHydrangea is typed the same way.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/batch_pop_close")
    suspend fun batchPopClose(@Body param: ApiV2MessageBatchSendParam): ApiResult<*>

    @GET("api/user/fatelist")
    suspend fun getFateList(): ApiResult<ApiUserFateListBean>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/batchsend")
    suspend fun batchSendMessage(@Body param: ApiV2MessageBatchSendParam): ApiResult<ApiV2MessageBatchSendBean>
}
