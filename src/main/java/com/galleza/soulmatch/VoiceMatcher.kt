/*
 * Drives voice matching through one match state. startMatch moves it to MATCH_ING and asks the
 * server to match after a one-second delay. stopMatch returns it to IDLE and tells the server to
 * stop. Match-success messages start a link only while matching, with no link in progress, and
 * only when the logged-in user is the sender. matchJob and premiseJob hold the background requests
 * so that later calls can cancel them.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.link.model.MatchPremiseBean
import com.galleza.soulmatch.link.model.MatchState
import com.galleza.soulmatch.link.model.VoiceMatchSucMessage
import com.galleza.soulmatch.link.track.EnterGroupTrack
import com.quavatro.ingkee.tracker.Trackers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class VoiceMatcher : MatchModel<VoiceMatchSucMessage>() {

    override fun release() {
        cancelMatch(false)
    }

    override fun handleMatchMessage(message: VoiceMatchSucMessage) {
        if (message.sendUser == null || message.receiveUser == null) {
            AppLog.debug(formatLogMessage("${logPrefix()} handleMatchMessage sendUser null or receiveUser null "))
            return
        }

        // A success that arrives after matching has stopped is ignored, so no link starts.
        if (matchState().value == MatchState.IDLE) {
            AppLog.debug("${logPrefix()} handleMatchMessage when MatchState.IDLE")
            return
        }
        // While the one-to-one video screen reports linking, the match is reset and the state is
        // forced to IDLE instead of starting a second link.
        if (VideoLinkOne2OneActivity.isLinking()) {
            resetMatch(true)
            matchState().postValue(MatchState.IDLE)
            return
        }

        AppLog.debug(formatLogMessage("${logPrefix()} handleMatchMessage event:sendUser:${message.sendUser?.id}  receiverUser:${message.receiveUser.id} "))

        // If LinkManager is busy with another link, the result is dropped and the match state is
        // left unchanged.
        if (!LinkManager.instance.isIdle()) {
            AppLog.debug(formatLogMessage("${logPrefix()} handleMatchMessage !LinkAlertManager.isIdle() "))
            return
        }

        val sendUser = message.sendUser ?: return

        val uid = UserManager.ins().loginUid

        // Only the sender starts the link; the receiver only logs, and a message naming neither
        // user cancels the match.
        when {
            message.sendUser!!.id == uid -> {
                AppLog.debug(formatLogMessage("${logPrefix()} handleMatchMessage boy ${sendUser.id} "))
                handler().post {
                    LinkManager.instance.startLink(message.receiveUser.id, true, 2)
                }
            }
            message.receiveUser.id == uid -> {
                AppLog.debug(formatLogMessage("${logPrefix()} handleMatchMessage girl ${message.receiveUser.id} "))
            }
            else -> {
                cancelMatch(false)
                AppLog.debug(formatLogMessage("${logPrefix()} handleMatchMessage sendUser!!.id == uid && message.receiveUser.id == uid"))
            }
        }
    }

    override fun startMatch(isForce: Boolean, afterStartMatch: () -> Unit) {
        // A non-forced call does nothing unless the state is IDLE; isForce restarts matching even
        // mid-match, cancelling the earlier job first.
        if (!isForce && matchState().value != MatchState.IDLE) {
            return
        }
        matchState().postValue(MatchState.MATCH_ING)
        matchJob?.cancel()
        matchJob = GlobalScope.launch {
            // Cancelling matchJob during this one-second wait means no match request is sent.
            delay(1000)
            ApiRequester.request(
                MatchApi::class.java,
                { doMatch() },
                scope = this,
                onSuccess = {
                    AppLog.infoWithTag(logPrefix(), "into MATCH_ING")
                    matchState().postValue(MatchState.MATCH_ING)
                    afterStartMatch()
                    Trackers.getInstance().sendTrackData(
                        EnterGroupTrack(
                            UserManager.ins().loginUid.toString()
                        )
                    )
                },
                onFailure = {
                    AppLog.infoWithTag(logPrefix(), "startMatch fail")
                    if (isActive) {
                        // The isActive check stops a cancelled job from posting IDLE over a newer
                        // match's state.
                        matchState().postValue(MatchState.IDLE)
                    }
                }
            )
        }
    }

    override fun stopMatch() {
        // Acts only while MATCH_ING. The local state is set to IDLE and the jobs are cancelled
        // before the server is told, so a failed stop still leaves IDLE.
        if (matchState().value != MatchState.MATCH_ING) {
            return
        }
        AppLog.infoWithTag(logPrefix(), "into MatchState.IDLE")
        matchState().postValue(MatchState.IDLE)
        matchJob?.cancel()
        premiseJob?.cancel()

        ApiRequester.request(
            MatchApi::class.java,
            { stopMatch() },
            onSuccess = {
                matchJob?.cancel()

                matchState().postValue(MatchState.IDLE)
                AppLog.infoWithTag(logPrefix(), "stopMatch success")
            },
            onFailure = {
                AppLog.infoWithTag(logPrefix(), "stopMatch fail")
            }
        )
        super.stopMatch()
    }

    override fun sendHeartbeat() {
        // Heartbeats from this matcher always carry sequence number 0.
        MatchHeartBeatAction(channel(), 0L)
    }

    override suspend fun fetchPremise(): ApiResult<MatchPremiseBean?> {
        // Suspends until the match-check request finishes; failure resumes with its ApiResult just
        // like success does.
        return suspendCancellableCoroutine { continuation ->
            premiseJob?.cancel()
            premiseJob = GlobalScope.launch {
                ApiRequester.request(
                    MatchApi::class.java,
                    { doMatchCheck() },
                    scope = this,
                    onSuccess = { continuation.resume(it) },
                    onFailure = { continuation.resume(it) }
                )
            }
            // If premiseJob ends with a cause, for example when stopMatch cancels it, the waiting
            // caller is cancelled instead of staying suspended.
            premiseJob?.invokeOnCompletion { if (it != null) continuation.cancel(it) }
        }
    }
}
