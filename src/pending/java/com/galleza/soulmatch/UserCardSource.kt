/*
 * Feeds per-user card and level data from remote requests into repositories and exposes repository
 * streams narrowed to one user. For cards, canSubscribe starts at most one request per key. A
 * successful body clears the user's flashes and syncs deduplicated card entities, and any other
 * response reports an error. Both observe methods filter the repository stream by uid and call
 * resume and suspend around each subscriber. The nested level source follows the same shape, but
 * it merges two responses into one entity and posts saving and error reporting through TaskRunner.
 */
package com.galleza.soulmatch

import android.os.Bundle
import com.galleza.soulmatch.repository.entity.UserCardEntity
import com.galleza.soulmatch.repository.entity.UserLevelEntity
import com.galleza.soulmatch.repository.user.strategy.UserCardParam
import com.galleza.soulmatch.repository.user.strategy.UserCardResponse
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

class UserCardSource(private val repository: UserCardRepository) :
    SubscriptionStore<UserCardEntity>() {

    override fun canSubscribe(uid: Int, key: Int): Boolean {
        // With a subscription already held for key, no second request starts and the result is
        // still true.
        if (isSubscribed(key)) {
            return true
        }
        val param = UserCardParam()
        param.user_id = uid
        val call = RemoteApi.fetchDistance(
            param,
            ApiResult<UserCardResponse>(
                UserCardResponse::class.java
            ),
            null,
            0.toByte()
        )

        // observeOn(Schedulers.io()) makes the doOnNext repository writes run on the IO scheduler.
        val subscription = call.observeOn(Schedulers.io())
            .doOnNext { response ->
                val body = response.body?.takeIf { response.success }
                if (body != null) {
                    repository.clearFlashes(uid)

                    // distinctBy keeps the first card for each cardId, so cards with ids 3, 5, 3
                    // sync as 3, 5.
                    body.data.cards
                        .map { it.toEntity() }
                        .distinctBy { it.cardId }
                        .let { repository.syncCards(uid, it) }
                } else {
                    // When errorMessage is null, the fixed fallback text is reported with the same
                    // code.
                    repository.reportError(
                        uid,
                        66048,
                        response.errorMessage ?: "网络不稳定，请重试",
                    )
                }
            }
            .subscribe(DefaultSubscriber("request user cards error."))
        // The subscription is stored under the same key that isSubscribed checks above.
        putSubscription(key, subscription)
        return true
    }

    override fun observe(uid: Int, args: Bundle): Observable<UserCardEntity> {
        // A uid of 0 or below returns an error stream without touching the repository.
        return if (uid > 0) {
            // Each subscriber sees only entities whose uid matches. resume runs on subscribe, and
            // suspend runs on either error or unsubscribe.
            repository.observer()
                .filter(CardUidFilter(uid))
                .doOnSubscribe { resume(uid) }
                .doOnError { suspend(uid) }
                .doOnUnsubscribe { suspend(uid) }
        } else {
            Observable.error(Throwable("observer uid must not <= 0.$uid"))
        }
    }

    private class CardUidFilter(private val uid: Int) : Func1<UserCardEntity, Boolean> {
        override fun call(entity: UserCardEntity): Boolean {
            return entity.uid == uid
        }
    }

    class UserLevelSource(private val repository: UserLevelRepository) :
        SubscriptionStore<UserLevelEntity>() {

        /**
         * Unlike the card source, this checks no existing subscription and stores none, so each
         * call issues both requests again and returns true.
         */
        override fun canSubscribe(uid: Int, key: Int): Boolean {
            // Both level requests run one after the other; the result is merged into one entity
            ServiceRequester.request(
                UserLevelApi::class.java,
                {
                    val userLevel = getUserLevel(uid).data
                    val charmInfo = getCharmInfo(uid).data
                    // The result is null only when both responses carry no data, and the success
                    // callback then skips saving. One present half still yields an entity.
                    if (userLevel == null &&
                        charmInfo == null) {
                        null
                    } else {
                        applyUserLevels(
                            UserLevelEntity(),
                            userLevel,
                            charmInfo,
                        ).apply {
                            // uid is set here so the saved entity passes UserLevelUidFilter for
                            // this user.
                            this.uid = uid
                        }
                    }
                },
                { entity ->
                    entity?.let {
                        TaskRunner.post {
                            repository.save(it)
                        }
                    }
                },
                {
                    // A failure posts the error report through TaskRunner with a fixed message, as
                    // the save is posted.
                    TaskRunner.post {
                        repository.reportError(
                            uid,
                            65792,
                            "网络不稳定，请重试"
                        )
                    }
                }
            )
            return true
        }

        override fun observe(uid: Int, args: Bundle): Observable<UserLevelEntity> {
            return if (uid > 0) {
                repository.observer()
                    .filter(UserLevelUidFilter(uid))
                    .doOnSubscribe { resume(uid) }
                    .doOnError { suspend(uid) }
                    .doOnUnsubscribe { suspend(uid) }
            } else {
                Observable.error(Throwable("observer uid must not <= 0.$uid"))
            }
        }

        private class UserLevelUidFilter(private val uid: Int) : Func1<UserLevelEntity, Boolean> {
            override fun call(entity: UserLevelEntity): Boolean {
                return entity.uid == uid
            }
        }
    }

}
