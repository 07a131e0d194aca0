/*
 * An RxJava predicate reporting whether a payment bean's countdown has run out.
 */
package com.galleza.soulmatch.user.charge

import com.galleza.soulmatch.bean.PaymentBean

import rx.functions.Func1

internal class CountdownFinishedPredicate(private val bean: PaymentBean) : Func1<Long, Boolean> {
    fun isCountdownFinished(l: Long?): Boolean {
        // The emitted Long is ignored, and countDownTime is read on each call, so a value of zero
        // or less counts as finished.
        return bean.countDownTime <= 0
    }

    override fun call(l: Long?): Boolean {
        return isCountdownFinished(l)
    }
}
