/*
 * Loads paged mutual, following and follower lists over HTTP and feeds them to a FriendRepository.
 * handleMessage checks the caller and type, then merges the request arguments into a Bundle stored
 * in bundleMap under encodeKey(uid, type). It returns the repository stream, and subscribing to
 * that stream triggers canSubscribe. canSubscribe reads the same Bundle to build the request, and
 * on success writes the next "start" offset back into it. That Bundle is the paging cursor shared
 * by successive calls for one uid and type.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import android.os.Bundle
import com.galleza.soulmatch.repository.entity.UserFriendEntity
import com.galleza.soulmatch.repository.user.strategy.FollowerParam
import com.galleza.soulmatch.repository.user.strategy.FollowingParam
import com.galleza.soulmatch.repository.user.strategy.FriendResponse
import com.galleza.soulmatch.repository.user.strategy.MutualParam
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.schedulers.Schedulers

class Group(private val repository: FriendRepository) :
    RepositoryStrategy<UserFriendEntity>() {
    /**
     * Returns true if a request for this key is already subscribed, or once a new one is started.
     * Returns false when no Bundle was stored for the key or its type is outside 0..2.
     */
    override fun canSubscribe(uid: Int, key: Int): Boolean {
        if (isSubscribed(key)) return true
        val bundle = bundleMap[key] ?: return false
        val type = bundle.getInt("type")
        if (type !in TYPE_MUTUAL..TYPE_FOLLOWER) return false
        val start = bundle.getInt("start")
        // Pages default to 50 items when the caller gave no count.
        val count = bundle.getInt("count", 50)
        val request = when (type) {
            TYPE_MUTUAL -> HttpSender.get(MutualParam().apply {
                this.id = uid
                this.start = start
                this.count = count
            }, ApiResult(FriendResponse::class.java), null, 0.toByte())
            TYPE_FOLLOWING ->
                HttpSender.get(FollowingParam().apply {
                    this.id = uid
                    this.start = start
                    this.count = count
                }, ApiResult(FriendResponse::class.java), null, 0.toByte())
            TYPE_FOLLOWER ->
                HttpSender.get(FollowerParam().apply {
                    this.id = uid
                    this.start = start
                    this.count = count
                }, ApiResult(FriendResponse::class.java), null, 0.toByte())
            else -> Observable.empty<ApiResult<FriendResponse>>()
        }
        // Both the request and doOnNext run on the io scheduler. The repository therefore receives
        // results off the main thread.
        val subscription = request.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext {
                val data = it.data
                if (it.success && data != null) {
                    val list = data.getUsers().orEmpty().map { friend ->
                        friend.toFriendEntity().apply {
                            this.uid = uid
                            this.type = type
                        }
                    }.toMutableList()
                    // if there is no new data,we will not send message to repository.
                    if (start > 0 && list.isEmpty()) return@doOnNext
                    // The cursor is clamped to the server total. For example, start 40 with 15
                    // users and a total of 50 gives 50, not 55.
                    val nextStart = if (start + list.size > data.getTotal()) {
                        data.getTotal()
                    } else {
                        start + list.size
                    }
                    bundle.putInt("start", nextStart)
                    // The fourth argument marks a first page (start <= 0). Users are deduplicated
                    // by targetId within this page only.
                    repository.handleMessage(
                        uid, FriendListResult(
                            uid,
                            type,
                            data.getTotal(),
                            start <= 0,
                            list.distinctBy { item -> item.targetId }
                        )
                    )
                } else {
                    repository.reportError(
                        type,
                        66306,
                        it.errorMessage ?: "网络不稳定，请重试"
                    )
                }
            }.subscribe(DefaultSubscriber("execute friend strategy error.$uid, $type, $start"))
        // Recording the subscription under the key lets isSubscribed stop a second concurrent
        // request for the same uid and type.
        putSubscription(key, subscription)
        return true
    }

    override fun handleMessage(uid: Int, args: Bundle): Observable<UserFriendEntity> {
        // Only the logged-in user's own lists can be observed. Any other uid, or one that is zero
        // or negative, yields an error stream.
        if (uid <= 0 || uid != UserManager.getInstance().getLoginUid()) {
            return Observable.error(Throwable("observer uid error." + UserManager.getInstance().getLoginUid() + " <=> " + uid))
        }
        val type = args.getInt("type")
        if (type !in TYPE_MUTUAL..TYPE_FOLLOWER) {
            return Observable.error(Throwable("observer type must be set.$type"))
        }
        val key = encodeKey(uid, type)
        // The Bundle is reused across calls, so the stored "start" cursor survives unless args
        // overwrite it with putAll.
        val newBundle = bundleMap[key] ?: Bundle().apply { bundleMap[key] = this }
        newBundle.putAll(args)
        // The repository stream is shared, so results are filtered by uid.
        return repository.observer().filter {
            it.uid == uid
        }.doOnSubscribe {
            canSubscribe(uid, key)
        }.doOnError {
            handleMessage(uid)
        }.doOnUnsubscribe {
            handleMessage(uid)
        }
    }

    /**
     * The type sits in the low 8 bits and the uid above it. For example, uid 5 with type 2 gives 5
     * × 256 + 2 = 1282.
     */
    fun encodeKey(uid: Int, type: Int): Int {
        return uid shl 8 or type
    }

    companion object {
        const val TYPE_MUTUAL = 0
        const val TYPE_FOLLOWING = 1
        const val TYPE_FOLLOWER = 2
    }
}
