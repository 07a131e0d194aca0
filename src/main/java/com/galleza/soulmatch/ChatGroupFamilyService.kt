/*
 * Declares a Retrofit interface whose suspend functions each map onto one chat-group or family
 * HTTP endpoint, covering blacklists, family details, member search, applications and audits,
 * muting, invites, roles, rankings, sign-in, and creating, editing and deleting groups. Every call
 * returns an ApiResult that wraps either a response bean or Any? where the reply is not mapped to
 * a type. Reads use GET with query parameters and writes use POST with a body object. Some POSTs
 * declare a JSON Content-Type header and others set none of their own. Paging is either
 * start/count offsets or page/pagesize, with defaults in the signatures, and callers must run
 * these functions inside a coroutine.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.FamilyConversationBean
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import com.galleza.soulmatch.family.http.ApiChatGroupAddBean
import com.galleza.soulmatch.family.http.ApiChatGroupAddParams
import com.galleza.soulmatch.family.http.ApiChatGroupAuditParams
import com.galleza.soulmatch.family.http.ApiChatGroupBlacklistBean
import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean
import com.galleza.soulmatch.family.http.ApiChatGroupDeleteParams
import com.galleza.soulmatch.family.http.ApiChatGroupEditParams
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyListBean
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyDelMemberParam
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyGroupInfo
import com.galleza.soulmatch.family.http.ApiChatGroupForbiddenParams
import com.galleza.soulmatch.family.http.ApiChatGroupInviteParams
import com.galleza.soulmatch.family.http.ApiChatGroupJoinParams
import com.galleza.soulmatch.family.http.ApiChatGroupMemberPermissionBean
import com.galleza.soulmatch.family.http.ApiChatGroupMemberPermissionParams
import com.galleza.soulmatch.family.http.ApiChatGroupMembersBean
import com.galleza.soulmatch.family.http.ApiChatGroupQuitParams
import com.galleza.soulmatch.family.http.ApiChatGroupRankBean
import com.galleza.soulmatch.family.http.ApiChatGroupSearchBean
import com.galleza.soulmatch.family.http.ApiChatGroupSetRoleParams
import com.galleza.soulmatch.family.http.ApiChatGroupShareInfoBean
import com.galleza.soulmatch.family.http.ApiFamilyAuditAutoPassBean
import com.galleza.soulmatch.family.http.ApiFamilyEntranceBean
import com.galleza.soulmatch.family.http.ApiFamilyMemberSearchBean
import com.galleza.soulmatch.family.http.ApiFamilyMembersRankBean
import com.galleza.soulmatch.family.http.ChatGroupManual

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit generates the implementation at runtime, and because every path here is relative, the
 * base URL of the Retrofit instance that creates this service decides the host.
 */
interface ChatGroupFamilyService {

    //黑名单列表
    @GET("api/chatgroup/black_list")
    suspend fun apiChatGroupBlacklist(
        @Query("liveid") liveid: Int,
        @Query("start") start: Int = 0,
        @Query("count") count: Int = 10
    ): ApiResult<ApiChatGroupBlacklistBean>

    //家族详情
    @GET("api/chatgroup/family_info")
    suspend fun fetchFamilyInfo(@Query("liveid") liveid: Int): ApiResult<FamilyDetailModel>

    //家族申请自动通过
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/audit_auto_pass")
    suspend fun autoPassAudit(@Body body: ApiChatGroupAuditParams):ApiResult<ApiFamilyAuditAutoPassBean>

    /**
     * Sends the delete params as the body with no Content-Type header of its own, unlike the audit
     * and forbid calls, so the content type comes from whichever converter serializes the body.
     */
    @POST("api/chatgroup/delete")
    suspend fun deleteGroup(@Body body: ApiChatGroupDeleteParams): ApiResult<Any?>

    /**
     * Both familyId and keyword are nullable, and Retrofit leaves out a query parameter whose
     * value is null, so a null keyword sends the request without it. The defaults ask for 20
     * results from offset 0, and the next page is start = 20.
     */
    @GET("api/family_member/search")
    suspend fun apiFamilyMemberSearch(
        @Query("family_id") familyId: String?,
        @Query("keyword") keyword: String?,
        @Query("start") start: Int = 0,
        @Query("count") count: Int = 20
    ):ApiResult<ApiFamilyMemberSearchBean>

    //家族入口
    @GET("api/chatgroup/family_entrance")
    suspend fun applySearchFilter():ApiResult<ApiFamilyEntranceBean>

    //家族信息
    @GET("api/chatgroup/family_group_info")
    suspend fun fetchFamilyGroupInfo(@Query("liveid") liveid: Int): ApiResult<ApiChatGroupFamilyGroupInfo>

    //家族申请列表审核
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/family_apply_audit")
    suspend fun auditFamilyApply(@Body body: ApiChatGroupFamilyApplyAuditParam):ApiResult<Any?>

    //禁言 解禁接口
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/forbidden")
    suspend fun forbidMembers(@Body body: ApiChatGroupForbiddenParams): ApiResult<Any?>

    //邀请加入房间
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/invite")
    suspend fun inviteMembers(@Body body: ApiChatGroupInviteParams):ApiResult<Any?>

    //退出房间
    @POST("api/chatgroup/quit")
    suspend fun quitGroup( @Body body: ApiChatGroupQuitParams): ApiResult<Any?>

    //设置成员角色
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/set_role")
    suspend fun setMemberRole(@Body body: ApiChatGroupSetRoleParams): ApiResult<Any?>

    //添加房间检查权限
    @GET("api/chatgroup/add_check")
    suspend fun shareWebPage():ApiResult<Any?>

    //房间成员分组接口
    @GET("api/chatgroup/members")
    suspend fun apiChatGroupMembers(
        @Query("liveid") liveid: Int,
        @Query("page") page: Int = 1,
        @Query("pagesize") pagesize: Int = 20,
        @Query("type") type: Int = 0
    ): ApiResult<ApiChatGroupMembersBean>

    //家族成员排行
    @GET("api/family/members_rank")
    suspend fun apiFamilyMembersRank(
            @Query("liveid") liveid: Int,
            @Query("start") start: Int = 0,
            @Query("count") count: Int = 1
    ): ApiResult<ApiFamilyMembersRankBean>

    //房间分享信息接口
    @GET("api/chatgroup/share_info")
    suspend fun canvasToBitmap(@Query("liveid") liveid: Int): ApiResult<ApiChatGroupShareInfoBean>

    /**
     * Takes no arguments and returns the add manual as a ChatGroupManual inside ApiResult.
     */
    @GET("api/chatgroup/add_manual")
    suspend fun fetchAddManual(): ApiResult<ChatGroupManual>

    //移出黑名单
    @GET("api/chatgroup/cancel_pull_black")
    suspend fun getViewAtPosition(@Query("liveid") liveid: Int, @Query("uid") uid: Int, @Query("peer_uid") peerUid: Int): ApiResult<Any?>

    //我的家族
    @GET("api/chatgroup/my_family")
    suspend fun apiChatGroupCheck(@Query("reward") reward: Int = 0): ApiResult<ApiChatGroupCheckBean>

    /**
     * Takes version_id as a Long query value, the same type that the family apply list uses. The
     * reply is a FamilyConversationBean from the bean package, not from the family http package.
     */
    @GET("api/chatgroup/family_chat")
    suspend fun beginRecordingTransaction(@Query("version_id") versionId: Long) : ApiResult<FamilyConversationBean>

    //成员权限
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/member_permission")
    suspend fun fetchMemberPermission(@Body body: ApiChatGroupMemberPermissionParams): ApiResult<ApiChatGroupMemberPermissionBean>

    //全局家族排行
    @GET("api/family/rank")
    suspend fun apiChatGroupRank(
        @Query("type") type: Int,
        @Query("start") start: Int = 0,
        @Query("count") count: Int = 20
    ): ApiResult<ApiChatGroupRankBean>

    //家族申请列表
    @GET("api/chatgroup/family_apply_list")
    suspend fun fetchFamilyApplyList(
        @Query("liveid") liveid: Int,
        @Query("version_id") versionId: Long
    ): ApiResult<ApiChatGroupFamilyApplyListBean>

    //家族签到
    @GET("api/family/signin")
    suspend fun signIn(@Query("liveid") liveid: Int): ApiResult<Any?>

    //添加房间
    @POST("api/chatgroup/add")
    suspend fun addGroup(@Body body: ApiChatGroupAddParams): ApiResult<ApiChatGroupAddBean>
    //编辑房间
    @POST("api/chatgroup/update")
    suspend fun updateGroup( @Body body: ApiChatGroupEditParams): ApiResult<Any?>

    //删除家族成员
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/family_del_member")
    suspend fun applyCoverRules(@Body body: ApiChatGroupFamilyDelMemberParam): ApiResult<Any?>

    /**
     * Posts ApiChatGroupJoinParams to api/chatgroup/family_apply with no explicit Content-Type
     * header. The reply is typed Any?, so none of its fields are mapped.
     */
    @POST("api/chatgroup/family_apply")
    suspend fun clearPickTargetAndResetUi( @Body body: ApiChatGroupJoinParams): ApiResult<Any?>

    //family/search
    @GET("api/family/search")
    suspend fun apiChatGroupSearch(@Query("keyword") keyword: String?,
                                        @Query("start") start: Int = 0,
                                        @Query("count") count: Int = 20): ApiResult<ApiChatGroupSearchBean>

}
