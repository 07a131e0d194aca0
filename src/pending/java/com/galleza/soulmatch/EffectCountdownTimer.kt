/*
 * Counts down remaining effect time, showing it formatted in the holder's expiry text on every
 * tick.
 */
package com.galleza.soulmatch

import android.os.CountDownTimer
import com.galleza.soulmatch.http.ApiJoinEffectsUserBean

class EffectCountdownTimer(
    private val holder: PrivilegeViewHolder,
    val userBean: ApiJoinEffectsUserBean,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        holder.expireText.text = formatDuration(millisUntilFinished)
    }

    /**
     * On expiry, refreshes the fragment's store for its current privilege type.
     */
    override fun onFinish() {
        holder.fragment.refreshStore(holder.fragment.privilegeType)
    }

}
