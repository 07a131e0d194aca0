package com.galleza.soulmatch

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.link.model.MatchPremiseBean
import com.galleza.soulmatch.link.model.MatchState
import com.galleza.soulmatch.link.model.VideoMatchSucMessage
import com.galleza.soulmatch.link.track.EnterVideoGroupTrack
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.view.MessagePhoneDialog
import com.quavatro.ingkee.tracker.Trackers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class VideoGroupMatchModel : MatchModel<VideoMatchSucMessage>() {

    override fun handleMatchMessage(message: VideoMatchSucMessage) {
        // Both users are dereferenced with !! below, so a message missing either one is dropped
        // here.
        if (message.sendUser == null || message.receiveUser == null) {
            AppLog.debug(formatLogMessage("${logPrefix()} handleMatchMessage sendUser null or receiveUser null "))
            return
        }
        val currentState = matchState().value
        // A match message that arrives after matching has stopped is ignored.
        if (currentState == MatchState.IDLE) {
            AppLog.debug("${logPrefix()} handleMatchMessage when MatchState.IDLE")
            return
        }
        // While a video call is on, the match is dropped and the state goes back to IDLE instead
        // of opening a call.
        if (VideoLinkOne2OneActivity.isLinking()) {
            resetMatch(true)
            matchState().postValue(MatchState.IDLE)
            return
        }
        val userInfo = UserManager.ins().loginUid
        AppLog.debug(formatLogMessage("${logPrefix()} handleMatchMessage event:sendUser:${message.sendUser!!.id}  me:${message.receiveUser!!.id} "))
        onMatched()
        val linkAlert = LinkManager.instance
        if (linkAlert.isIdle()) {
            // Only the sending side sends the invite. The receiving side only logs here.
            if (message.sendUser!!.id == userInfo) {  // match success
                AppLog.debug(formatLogMessage("${logPrefix()} handleMatchMessage boy ${message.sendUser!!.id} "))
                // The permission check and invite run through handler, not inside message
                // handling.
                handler().post {
                    checkPermissionsAndMatch(message.receiveUser.id)
                }
            } else {
                if (message.receiveUser.id == userInfo) {
                    AppLog.debug(formatLogMessage("${logPrefix()} handleMatchMessage girl ${message.receiveUser.id} "))
                } else { // 我既不是主动发起,也不是接收方
                    // A match naming neither side as the logged-in user is cancelled.
                    cancelMatch(false)
                    AppLog.debug(formatLogMessage("${logPrefix()} handleMatchMessage sendUser!!.id == uid && message.receiveUser.id == uid"))
                }
            }
        } else {
            AppLog.debug(formatLogMessage("${logPrefix()} handleMatchMessage !LinkAlertManager.isIdle() "))
        }
    }

    private fun checkPermissionsAndMatch(otherId: Int) {
        val chatActivity = CurrentActivityHolder.getActivity()
        chatActivity.let {
            // The activity is needed for permission requests, dialogs and starting the call, so a
            // finishing or destroyed one stops the invite.
            if (chatActivity != null && !chatActivity.isFinishing && !chatActivity.isDestroyed) {
                if (ContextCompat.checkSelfPermission(
                        chatActivity,
                        Manifest.permission.RECORD_AUDIO
                    ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                        chatActivity,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        chatActivity, arrayOf(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA
                        ), 2
                    )
                    // Without both permissions no invite is sent, and nothing here retries it
                    // after the grant.
                    return
                }
                requestCall(otherId, 3)
                    .observeOnce { it ->
                        if (it.errorCode == 5003) {
                            MaleLimitDialogActivity.Launcher(chatActivity,
                                it.errorMsg ?: "").launch()
                            return@observeOnce
                        }
                        if (!it.isSuccess) {
                            (if (!it.errorMsg.isNullOrBlank()) it.errorMsg else GlobalContext.getAppContext().getString(
                                R.string.net_tips
                            )).showDelayed()
                            return@observeOnce
                        }
                        // The activity may have closed while the invite was in flight.
                        if (chatActivity.isFinishing || chatActivity.isDestroyed) {
                            return@observeOnce
                        }
                        val success = it.data?.success
                        when {
                            success == 0 -> run {
                                VideoLinkOne2OneActivity.Launcher().start(chatActivity, otherId, 1, 2)
                                chatActivity.finish()
                            }
                            success == 4 -> run {
                                MessagePhoneDialog(
                                    chatActivity as FragmentActivity,
                                    1,
                                    otherId,
                                    it.data?.failMsg
                                )
                                    .show()
                            }
                            success == 5 -> run {
                                "金币不足，请先充值哦".showDelayed()
                                UserChargeDialog(
                                    chatActivity as FragmentActivity
                                ).show()

                            }
                            success == 5003 -> run {
                                MaleLimitDialogActivity.Launcher(chatActivity, it.errorMsg ?: "")
                                    .launch()
                            }
                            else -> run {
                                val msg = it.data?.failMsg ?: "发起邀请失败"
                                msg.showDelayed()
                            }
                        }
                    }
            }
        }
    }

    override fun stopMatch() {
        // Only a running match is stopped. IDLE is posted locally before the server call, so a
        // failed stop request still leaves the client idle.
        if (matchState().value != MatchState.MATCH_ING) {
            return
        }
        AppLog.infoWithTag(logPrefix(), "into MatchState.IDLE")
        matchState().postValue(MatchState.IDLE)
        // Cancels a start still waiting in its one-second delay, so no match request goes out
        // after the stop.
        matchJob?.cancel()
        ApiRequester.request(
            MatchApi::class.java,
            { stopVideoMatch() },
            onSuccess = {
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
        // Sends one heartbeat packet for the running match over the match connection
        fun PortSender.matchHeartBeat(time: Long = 0L) {
            val json = buildEventJson("c.video.match.heartbeat", time)
            json.put("userid", UserManager.ins().loginUid)
            sendWith(data = json, event = "c.video.match.heartbeat")
        }
        channel().matchHeartBeat()
    }

    override fun startMatch(
        force: Boolean,
        afterStartMatch: () -> Unit
    ) {
        // force skips the IDLE check. MATCH_ING is posted at once so the UI shows matching during
        // the one-second delay, and cancelling the old job means rapid repeated calls send only
        // one match request.
        if (force || matchState().value == MatchState.IDLE) {
            matchState().postValue(MatchState.MATCH_ING)
            matchJob?.cancel()
            matchJob = GlobalScope.launch {
                // Requests made with scope = this belong to matchJob, so cancelling matchJob
                // reaches them too.
                delay(1_000L)
                ApiRequester.request(
                    MatchApi::class.java,
                    { doVideoMatch() },
                    onSuccess = {
                        AppLog.infoWithTag(logPrefix(), "into MATCH_ING")
                        matchState().postValue(MatchState.MATCH_ING)
                        afterStartMatch()
                        Trackers.getInstance().sendTrackData(
                            EnterVideoGroupTrack(
                                UserManager.ins().loginUid.toString()
                            )
                        )
                    },
                    onFailure = {
                        AppLog.infoWithTag(logPrefix(), "startMatch fail")
                        if (isActive) {
                            matchState().postValue(MatchState.IDLE)
                        }
                    },
                    scope = this
                )
            }
        }
    }

    override fun release() {
        cancelMatch(false)
    }

    override suspend fun fetchPremise(): ApiResult<MatchPremiseBean?> {
        // Only one premise check is pending at a time. A new call cancels the previous job.
        premiseJob?.cancel()
        return suspendCancellableCoroutine { continuation ->
            premiseJob = GlobalScope.launch {
                ApiRequester.request(
                    MatchApi::class.java,
                    { doVideoMatchCheck() },
                    scope = this,
                    onSuccess = { continuation.resume(it) },
                    onFailure = { continuation.resume(it) }
                )
            }
            premiseJob?.invokeOnCompletion { if (it != null) continuation.cancel(it) }
        }
    }
}
