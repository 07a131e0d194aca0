/*
 * Keeps the locally stored timeline of one user in step with the server and exposes it as an Rx
 * stream. canSubscribe starts a background fetch of one post at time 0. With no post it calls
 * removeFlash, and with at most one it stores that post. Otherwise it fetches the remaining posts
 * from that post's createTime, merges and stores them. createObservable filters the repository
 * stream by uid and calls resume or suspend as subscriptions start and end.
 */
package com.galleza.soulmatch

import android.os.Bundle
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.http.ApiPostFeedListBean
import com.galleza.soulmatch.http.ApiPostList
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.user.UserTimelineRepository
import rx.Observable

class UserTimelineSubscriber(
    private val repository: UserTimelineRepository
) : SubscriptionManager<UserTimelineEntity>() {

    /**
     * Returns true at once; the fetch and sync below finish later on the IO scope whatever their
     * outcome.
     */
    override fun canSubscribe(uid: Int, type: Int): Boolean {
        launchIo {
            fetchTimelinePage(uid, 0, 1) { result ->
                launchIo {
                    // Missing response data counts as zero posts.
                    val allPostCount = result.data?.allPostCount ?: 0
                    val firstPost = result.data?.list?.firstOrNull()?.post
                    if (firstPost == null) {
                        repository.removeFlash(uid)
                        return@launchIo
                    }

                    // With allPostCount 1 only the first post is stored; with 5 the next request
                    // asks for 4 more starting at the first post's createTime.
                    if (allPostCount <= 1) {
                        repository.syncTimelines(
                            uid,
                            listOf(
                                firstPost.toEntity().apply { this.uid = uid }
                            )
                        )
                        return@launchIo
                    }

                    // load the remaining posts that follow the first one
                    loadTimelinePage(uid, firstPost.createTime, allPostCount - 1) { rest ->
                        launchIo {
                            // first post plus the rest, without duplicate post ids
                            val merged = ArrayList<TimelinePostBean>().apply {
                                add(firstPost)
                                addAll(rest)
                            }.map { it.toEntity().apply { this.uid = uid } }
                                .distinctBy { it.postId }
                            // distinctBy keeps the first occurrence, so if the second page repeats
                            // the first post's id, the copy from the first request wins.
                            repository.syncTimelines(uid, merged)
                        }
                    }
                }
            }
        }

        return true
    }

    override fun createObservable(uid: Int, args: Bundle): Observable<UserTimelineEntity> {
        // A uid of 0 or below yields an error stream and never touches the repository.
        return if (uid <= 0) {
            Observable.error<UserTimelineEntity>(Throwable("observer uid must not <= 0.$uid"))
        } else {
            // resume runs on subscribe and suspend on error or unsubscribe, pairing the calls per
            // subscription.
            repository.observer()
                .filter { it.uid == uid }
                .doOnSubscribe { resume(uid) }
                .doOnError { suspend(uid) }
                .doOnUnsubscribe { suspend(uid) }
        }
    }

    private fun loadTimelinePage(
        uid: Int,
        time: Long,
        count: Int,
        callback: (List<TimelinePostBean>) -> Unit
    ) {
        fetchTimelinePage(uid, time, count) {
            // Null data or list gives an empty list, so the merge then holds only the first post.
            val list = it.data?.list?.map { entity -> entity.post } ?: emptyList()
            callback(list)
        }
    }

    /**
     * Both the single-post request and the follow-up request go through here with different time
     * and count values.
     */
    private fun fetchTimelinePage(
        uid: Int,
        time: Long,
        count: Int,
        callback: (ApiResult<ApiPostList>) -> Unit
    ) {
        RequestHelper.execute(
            api = PostApi::class.java,
            loader = {
                fetchPostFeedList(ApiPostFeedListBean(uid = uid, time = time, count = count))
            },
            onResponse = callback,
            onError = {
                launchIo {
                    // A failed request is recorded as NET_ERROR for this uid, written on the IO
                    // scope like the other repository updates.
                    repository.setErrorState(uid, UserTimelineRepository.ErrorState.NET_ERROR)
                }
            }
        )
    }
}
