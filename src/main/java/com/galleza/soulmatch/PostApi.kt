/*
 * Declares the timeline post endpoints as suspend Retrofit functions covering creation, detail,
 * deletion, like, unlike, report, feeds, comments and notices. Every response is wrapped in
 * ApiResult, and endpoints typed ApiResult<*> give callers no typed payload. POST calls send their
 * bean as a JSON body. GET calls pass paging cursors and flags as query parameters.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelineComment
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.http.ApiPostCommentCreateBean
import com.galleza.soulmatch.http.ApiPostCommentDeleteBean
import com.galleza.soulmatch.http.ApiPostCommentListBean
import com.galleza.soulmatch.http.ApiPostCreateBean
import com.galleza.soulmatch.http.ApiPostFeedListBean
import com.galleza.soulmatch.http.ApiPostList
import com.galleza.soulmatch.http.ApiPostNewFollowPostBean
import com.galleza.soulmatch.http.ApiPostNoticeList
import com.galleza.soulmatch.http.ApiPostNoticeUnreadCountBean
import com.quavatro.ingkee.mechanism.config.InkeConfig

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface PostApi {

    @Headers("Content-Type: application/json")
    @POST("api/post/create")
    suspend fun createPost(@Body param: ApiPostCreateBean): ApiResult<TimelinePostBean?>

    @Headers("Content-Type: application/json")
    @POST("api/post/detail")
    suspend fun detail(@Body param: ApiPostBean): ApiResult<TimelinePost?>

    @Headers("Content-Type: application/json")
    @POST("api/post/del")
    suspend fun delete(@Body param: ApiPostBean): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/post/like")
    suspend fun postLike(@Body param: ApiPostBean): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/post/unlike")
    suspend fun postUnlike(@Body param: ApiPostBean): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/post/report")
    suspend fun postReport(@Body param: ApiPostBean): ApiResult<*>

    /**
     * Both query values have defaults that are evaluated at each Kotlin call site. adhoc is 1 in a
     * debug package and 0 otherwise, and session_id comes from
     * SceneBehaviorReporter.buildSceneKey("momentsRec").
     */
    @GET("api/post/recommend")
    suspend fun apiPostRecommend(
        @Query("adhoc") adhoc: Int = if (InkeConfig.isDebugPkg) 1 else 0,
        @Query("session_id") sessionId: String = SceneBehaviorReporter.buildSceneKey("momentsRec")
    ): ApiResult<ApiPostList>

    @GET("api/post/new_follow_post")
    suspend fun newFollowPost(): ApiResult<ApiPostNewFollowPostBean>

    /**
     * The caller's lastId is sent under the version_id query key.
     */
    @GET("api/post/followers_feed")
    suspend fun followersFeed(
        @Query("version_id") lastId: Long,
    ): ApiResult<ApiPostList>

    @Headers("Content-Type: application/json")
    @POST("api/post/comment/create")
    suspend fun commentCreate(@Body param: ApiPostCommentCreateBean): ApiResult<TimelineComment?>

    /**
     * Posts an ApiPostCommentDeleteBean to the comment delete path.
     */
    @Headers("Content-Type: application/json")
    @POST("api/post/comment/delete")
    suspend fun commentPost(@Body param: ApiPostCommentDeleteBean): ApiResult<*>

    /**
     * Comments are paged per post: post_id selects the post, and last_id carries the cursor the
     * caller passes in.
     */
    @GET("api/post/comment/page")
    suspend fun commentPage(
        @Query("post_id") postId: String,
        @Query("last_id") lastId: Int
    ): ApiResult<ApiPostCommentListBean>

    @Headers("Content-Type: application/json")
    @POST("api/post/feed/list")
    suspend fun feedList(@Body param: ApiPostFeedListBean): ApiResult<ApiPostList>

    @GET("api/post/notice/unreadcount")
    suspend fun noticeUnReadCount(): ApiResult<ApiPostNoticeUnreadCountBean>

    /**
     * The notice list is paged by the seq_id query value, which is taken from lastId.
     */
    @GET("api/post/notice/list")
    suspend fun noticeList(@Query("seq_id") lastId: Int): ApiResult<ApiPostNoticeList>

}
