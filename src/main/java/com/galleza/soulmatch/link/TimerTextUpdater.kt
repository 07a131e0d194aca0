/*
 * Shows a precomputed time split on the call screen. In countdown mode, it presses the hangup
 * button once elapsed time passes the countdown plus its grace period.
 */
package com.galleza.soulmatch.link

import android.widget.TextView
import com.galleza.soulmatch.R

/**
 * 刷新通话时长显示，倒计时超时后自动挂断
 */
internal class TimerTextUpdater(
        private val triple: Triple<Int, Int, Int>,
        private val callTimerTask: CallTimerTask
) : Runnable {
    override fun run() {
        val view = callTimerTask.activity.findViewById<TextView>(R.id.link_linking_message)
        // Hours appear only when nonzero. (0, 2, 5) shows as 02:05 and (1, 2, 5) shows as
        // 01:02:05.
        view.text = if (triple.first > 0) {
            String.format("%02d:%02d:%02d", triple.first, triple.second, triple.third)
        } else {
            String.format("%02d:%02d", triple.second, triple.third)
        }

        // 倒计时模式下，剩余时长被消耗完则直接挂断
        if (VideoLinkOne2OneActivity.isCountdown(callTimerTask.activity.callMode) && callTimerTask.activity.elapsedSeconds > (callTimerTask.activity.countdownSeconds + callTimerTask.activity.countdownGraceSeconds)) {
            // With a 60 s countdown and 5 s grace, this runs at 66 s elapsed. The flag is set
            // before the click, so the hangup path can read it.
            callTimerTask.activity.autoHangup = true
            callTimerTask.activity.findViewById<TextView>(R.id.link_hangup).performClick()
        }
    }

}
