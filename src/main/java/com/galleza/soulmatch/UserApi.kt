/*
 * Declares the Retrofit suspend endpoints for reading and editing user profiles, checking
 * nicknames, liking users, submitting identity and birth data and reading authentication status.
 * Retrofit builds each request from the annotations when a coroutine calls the method. Ten
 * endpoints return ApiResult wrappers, while getUserInfo, updateProfile and updateInfo return
 * UserDataBean directly, so callers must handle both shapes.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.UserDataBean
import com.galleza.soulmatch.bean.UserVerifyParam
import com.galleza.soulmatch.http.ApiUserAggregationBean
import com.galleza.soulmatch.http.ApiUserCavalierBean
import com.galleza.soulmatch.http.ApiUserDefaultAdultBirthBean
import com.galleza.soulmatch.http.ApiUserInfoStatusBean
import com.galleza.soulmatch.http.ApiUserNickCheckParam
import com.galleza.soulmatch.http.ApiUserUpdateInfoParam
import com.galleza.soulmatch.http.IdCardUploadInfo
import com.galleza.soulmatch.http.UserAuthenticationStatus
import com.galleza.soulmatch.http.UserInfoCardBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {

    /**
     * The user is chosen by the id query parameter.
     */
    @GET("api/user/info")
    suspend fun getUserInfo(@Query("id") id: Int): UserDataBean

    /**
     * Every map value must be a String, so numeric fields are sent as text in the JSON object.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user/update_profile")
    suspend fun updateProfile(@Body parma: Map<String, String>): UserDataBean

    /**
     * Paged: page defaults to 1 and count to 20, so passing only peerUid asks for the first 20
     * entries.
     */
    @GET("api/user/guardians")
    suspend fun apiUserCavaliers(
            @Query("peer_uid") peerUid: Int,
            @Query("page") page: Int = 1,
            @Query("count") count: Int = 20
    ): ApiResult<ApiUserCavalierBean>

    /**
     * Sends the typed parameter as JSON instead of a loose string map.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user/update_info")
    suspend fun updateInfo(@Body param: ApiUserUpdateInfoParam): UserDataBean

    // The requested fields differ between the own profile and someone else's
    @GET("api/user/info/aggregation")
    suspend fun apiUserAggregation(
            @Query("peer_uid") peerUid: Int,
            @Query("type") type: String = if (peerUid == UserManager.ins().loginUid) {
                "voice_signature,share,family,gift,vehicle"
            } else {
                "voice_signature,distance,share,family,gift,show_gift_info,show_level_info,vehicle"
            }
    ): ApiResult<ApiUserAggregationBean>

    @GET("api/user/info/status")
    suspend fun getInfoStatus(): ApiResult<ApiUserInfoStatusBean>

    /**
     * ApiResult<*> carries no typed payload; only the wrapper's own fields are usable.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user/nick_check")
    suspend fun checkNickname(@Body param: ApiUserNickCheckParam): ApiResult<*>

    /**
     * A GET with only the peer uid; the payload type is left open.
     */
    @GET("api/user/like")
    suspend fun likeUser(@Query("peer_uid") peerUid: Int): ApiResult<*>

    /**
     * Declares a JSON content type but sends no body.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user/default_adult_birth")
    suspend fun submitDefaultAdultBirth(): ApiResult<ApiUserDefaultAdultBirthBean>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, unlike the relative paths here.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/cert/taxes-save")
    suspend fun uploadIdCard(@Body info : IdCardUploadInfo): ApiResult<*>

    /**
     * Same id query as getUserInfo, but the card comes wrapped in ApiResult.
     */
    @GET("api/user/info_card")
    suspend fun getInfoCard(@Query("id") id: Int): ApiResult<UserInfoCardBean>

    @Headers("Content-Type: application/json")
    @POST("api/user/authentication")
    suspend fun submitVerification(@Body param: UserVerifyParam): ApiResult<*>

    /**
     * Reads back the state of what submitVerification sent, for the given id.
     */
    @GET("api/user/authentication/status")
    suspend fun getAuthenticationStatus(@Query("id") id: Int): ApiResult<UserAuthenticationStatus>
}
