/*
 * Fetches a user's social data over HTTP and exposes it as an Rx stream of UserSocialEntity.
 * observe accepts only the logged-in uid and filters the repository's stream to that uid. It
 * resumes or suspends that uid's subscription as subscribers come and go. canSubscribe skips the
 * request when the login uid is already subscribed. Otherwise it saves a converted result to the
 * repository or reports an error.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import android.os.Bundle
import com.galleza.soulmatch.repository.entity.UserSocialEntity
import com.galleza.soulmatch.repository.user.strategy.SocialParam
import com.galleza.soulmatch.repository.user.strategy.SocialResponse
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.schedulers.Schedulers

class SocialRequester(private val repository: UserRepository) :
    SubscriptionBase<UserSocialEntity>() {

    override fun observe(uid: Int, args: Bundle): Observable<UserSocialEntity> {
        // Zero, a negative uid or any uid other than the current login uid yields an error stream
        // instead of data.
        if (uid <= 0 || uid != UserManager.ins().uid) return Observable.error(
            Throwable("observer uid error.${UserManager.ins().uid} <=> $uid")
        )
        // resume runs on subscribe, and suspend runs on both error and unsubscribe, so a failed
        // stream also releases the uid.
        return repository.observer().filter(UidFilter(uid))
            .doOnSubscribe {
                resume(uid)
            }
            .doOnError {
                suspend(uid)
            }
            .doOnUnsubscribe {
                suspend(uid)
            }
    }

    override fun canSubscribe(uid: Int, loginUid: Int): Boolean {
        if (isSubscribed(loginUid)) return true
        // The request and its result handling both run on the io scheduler. A response is saved
        // only when success is set and resultEntity is non-null, and its uid is overwritten with
        // the requested uid.
        val subscription = HttpSender.get<SocialResponse>(SocialParam().apply {
            this.id = uid
        }, ResponseHolder(SocialResponse::class.java), null, 0.toByte()).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext {
                if (it.success && it.resultEntity != null) {
                    repository.saveSocial(SocialConverter.convert(it.resultEntity).apply {
                        this.uid = uid
                    })
                } else {
                    // A failure is reported with error code 66304, using the server message or
                    // else the fixed fallback text.
                    repository.reportError(uid, 66304, it.errorMessage ?: "网络不稳定，请重试")
                }
            }
            .subscribe(DefaultSubscriber("Request relation error.$uid"))
        // The subscription is kept under loginUid so that isSubscribed can short-circuit later
        // calls. The method returns true whether or not the request succeeds.
        putSubscription(loginUid, subscription)
        return true
    }
}
