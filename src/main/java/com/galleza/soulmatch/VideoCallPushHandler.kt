/*
 * Handles "call" pass-through pushes of type "video.call". It checks the logged-in user's wait
 * status, records the push arrival, and then either starts an in-app receive or opens
 * VideoLinkOne2OneActivity. deliver decides when that check runs: at once in the background, or
 * only after the foreground flag reads 1.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.FunctionRunnable.AppStateComponent as AppLifecycle
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.link.track.LinkPushArrivalTrack
import com.quavatro.ingkee.tracker.Trackers

internal class VideoCallPushHandler : PassThroughPushHandler("call", arrayOf("video.call")) {

    /**
     * Always returns true, so every push of this type counts as handled.
     */
    override fun deliver(model: PushModel): Boolean {
        AppLog.debug(formatLogMessage("收到连麦推送消息==alert: ${model.alert} link: ${model.link}"))
        if (isForeground()) {
            // check the call status once the foreground flag becomes 1
            AppLifecycle.foregroundFlag.observeUntil {
                val matched = it == 1
                if (matched) {
                    dispatchMessage(model)
                }
                matched
            }

        } else {

            dispatchMessage(model)
        }
        // Pushes that arrive in the background, or that the logged-in user sent, end here. Only
        // foreground pushes from someone else reach CallPushNotifier.
        if (!isForeground() || model.sender == UserManager.ins().loginUid) {
            return true
        }
        CallPushNotifier.handlePush(model)
        return true
    }

    private fun dispatchMessage(model: PushModel) {
        AppLog.debug(formatLogMessage("checkCallStatus():model=$model"))
        UserManager.ins().loginUid.let { uid ->
            checkWaitStatus(uid).observeOnce {
                // A failed status check ends the flow without sending any tracking event.
                if (!it.isSuccess) {
                    return@observeOnce
                }
                it.data?.also { checkStatus ->
                    Trackers.getInstance().sendTrackData(
                        LinkPushArrivalTrack(
                            uid = checkStatus.targetUser.id,
                            result = if (checkStatus.hasCall()) 1 else 0,
                            type = checkStatus.callType,
                        )
                    )
                    // The arrival event is sent before this check, so a push with no waiting call
                    // is still tracked with result 0.
                    if (!checkStatus.hasCall()) {
                        return@observeOnce
                    }
                    // A callType outside 0 to 4 matches no branch, so nothing happens after
                    // tracking.
                    when (checkStatus.callType) {
                        // Types 0 and 2 start receiving in place and pass true as the second
                        // argument only for 2.
                        0, 2 -> {
                            LinkManager.instance.startReceive(
                                model.alert?.title ?: "",
                                checkStatus.callType == 2
                            )
                            MatchManager.notifyLinkResult(true)
                        }
                        1, 3, 4 -> {
                            // If there is no current activity, or it is finishing or destroyed,
                            // nothing is launched and notifyLinkResult is skipped.
                            AppLifecycle.currentActivity?.also {
                                if (!it.isFinishing && !it.isDestroyed) {
                                    VideoLinkOne2OneActivity.Launcher()
                                        .start(
                                            at = it,
                                            targetUid = checkStatus.targetUser.id,
                                            videoOn = 2,
                                            // map the pushed call type to the activity's call type
                                            callType = when (checkStatus.callType) {
                                                // For example, pushed callType 4 opens the activity
                                                // with callType 3, while 1 stays 1.
                                                3 -> 2
                                                4 -> 3
                                                else -> 1
                                            }
                                        )
                                    MatchManager.notifyLinkResult(true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
