/*
 * Each run adds one to the activity's elapsed seconds and splits either that count or the
 * remaining countdown into hours, minutes and seconds. The display update is then posted to the UI
 * thread.
 */
package com.galleza.soulmatch.link

import java.util.TimerTask
import kotlin.math.max

/**
 * 通话计时任务
 */
internal class CallTimerTask(val activity: VideoLinkOne2OneActivity) : TimerTask() {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) {
            // stop timer
            cancel()
        } else {
            ++activity.elapsedSeconds
            val triple = when {
                VideoLinkOne2OneActivity.isCountdown(activity.callMode) -> {
                    // Remaining time is clamped at zero. With 90 s of countdown and 100 s elapsed,
                    // the display shows 00:00. A value of 3725 splits into (1, 2, 5).
                    val onTime = max(0, activity.countdownSeconds - activity.elapsedSeconds)
                    Triple(onTime / 3600, (onTime / 60) % 60, onTime % 60)
                }
                else -> Triple(activity.elapsedSeconds / 3600, (activity.elapsedSeconds / 60) % 60, activity.elapsedSeconds % 60)
            }
            activity.runOnUiThread(TimerTextUpdater(triple, this))
        }
    }

}
