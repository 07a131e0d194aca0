/*
 * Sends the call-related HTTP requests: starting, stopping, hanging up and answering a call, and
 * checking the wait status. Each function builds a request entity, sends it through HttpSender and
 * returns a LiveData at once. That LiveData is filled from doOnNext when a response arrives, so a
 * failed request leaves it empty and goes only to DefaultSubscriber with its log text. requestCall
 * first waits for a token from NetMobSecComponent and hands the send to CallRequestAction, whose
 * CallResultAction fills the LiveData, reports the outcome to MatchManager and sends a
 * LinkRequestTrack. respondCall likewise reports to MatchManager and sends a LinkResponseTrack.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import com.quavatro.ingkee.network.http.response.HttpResult

import androidx.lifecycle.LiveData
import com.galleza.soulmatch.link.model.*
import com.galleza.soulmatch.link.track.LinkRequestTrack
import com.galleza.soulmatch.link.track.LinkResponseTrack
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.param.ParamEntity
import com.quavatro.ingkee.tracker.Trackers
import rx.functions.Action1

// 通话相关接口

/**
 * 主动请求连麦
 *
 * @param targetUid 目标uid
 * @param type 请求类型，包括语音(通话)和视频(通话)
 */
fun requestCall(targetUid: Int, type: Int): LiveData<HttpResult<BaseFailMsgBean>> {
    AppLog.debug("apiCallingCall targetId: $targetUid, type=$type".formatLogMessage())

    // Returned before the token is fetched, so callers must observe it rather than read its value
    // right away.
    val liveData = SettableLiveData<HttpResult<BaseFailMsgBean>>()

    NetMobSecComponent.fetchToken().subscribe(CallRequestAction(type, targetUid, liveData))

    return liveData
}

/**
 * 停止连麦等待
 *
 * @param type 请求类型，包括语音(通话)和视频(通话)
 */
fun stopCall(type: Int): LiveData<HttpResult<Any>> {
    AppLog.debug("apiCallingStopCall:type=$type".formatLogMessage())

    // Only type 7 maps to call_type 1; every other type, including 0 to 4, sends 0.
    val callType = if (type == 7) 1 else 0

    val request = ApiCallingStopCall().apply {
        uid = UserManager.ins().loginUid
        call_type = callType
    }

    val response = HttpResult<Any>(Any::class.java)

    val liveData = SettableLiveData<HttpResult<Any>>()

    HttpSender.get(
        request,
        response,
        null,
        0
    ).doOnNext { liveData.value = it }
        .subscribe(DefaultSubscriber("apiCallingStopCall fail"))

    return liveData
}

/**
 * 主动挂断连麦
 *
 * @param type 请求类型，包括语音(通话)和视频(通话)
 * @param liveId 房间id
 */
fun hangupCall(type: Int, liveId: String): LiveData<HttpResult<Any>> {
    AppLog.debug("apiCallingHangup:type=$type".formatLogMessage())

    // Same mapping as stopCall: 7 gives 1, anything else 0.
    val callType = if (type == 7) 1 else 0

    val request = ApiCallingHangup().apply {
        uid = UserManager.ins().loginUid
        call_type = callType
        this.liveId = liveId
    }

    val response = HttpResult<Any>(Any::class.java)

    val liveData = SettableLiveData<HttpResult<Any>>()

    HttpSender.request(request, response, null, 0)
        .doOnNext { liveData.value = it }
        .subscribe(DefaultSubscriber("apiCallingHangup fail"))

    return liveData
}

/**
 * 同意/拒绝连麦请求
 *
 * @param respCode 0-同意
 * @param type 请求类型，包括语音(通话)和视频(通话)
 */
fun respondCall(respCode: Int, type: Int): LiveData<HttpResult<BaseFailMsgBean>> {
    AppLog.debug("apiCallingRespCall respCode: $respCode, type=$type".formatLogMessage())

    val callType = if (type == 7) 1 else 0

    val request = ApiCallingRespCall().apply {
        resp_uid = UserManager.ins().loginUid
        resp_code = respCode
        call_type = callType
    }

    val response = HttpResult(BaseFailMsgBean::class.java)


    val liveData = SettableLiveData<HttpResult<BaseFailMsgBean>>()

    HttpSender.request(request, response, null, 0)
        .doOnNext {
            liveData.value = it
            val message = it.data
            // Link success needs all three: an accept (respCode 0), a non-null body and success ==
            // 0 in it; a null body counts as failure.
            MatchManager.notifyLinkResult(
                respCode == 0 && message != null && message.success == 0
            )
        }
        .subscribe(DefaultSubscriber("apiCallingRespCall respCode: $respCode fail"))

    // 请求类型对应的上报来源
    val uiSource = when (type) {
        // Maps the request type to the tracked source, e.g. type 3 gives 4; any type outside 0 to
        // 4 gives 1. The track call runs when the request is issued, so it records the chosen
        // respCode, not the server's answer.
        0 -> {
            2
        }
        1 -> {
            5
        }
        2 -> {
            3
        }
        3 -> {
            4
        }
        4 -> {
            6
        }
        else -> {
            1
        }
    }

    // 轨道上报
    Trackers.getInstance().sendTrackData(LinkResponseTrack(result = respCode, type = uiSource))

    return liveData
}

/**
 * Receives the token emitted by fetchToken, then picks the request entity by requestType and sends
 * it; it holds liveData so the later response can reach the caller.
 */
private class CallRequestAction(
    private val requestType: Int,
    private val targetUid: Int,
    private val liveData: SettableLiveData<HttpResult<BaseFailMsgBean>>
) : Action1<String> {
    override fun call(ydToken: String) {
        sendRequest(ydToken)
    }

    private fun sendRequest(ydToken: String) {

        var clickTo: Int

        // Types 2 and 3 use the speed-calling entities and do not carry the token. Type 2 also
        // sets call_type, type 3 does not.
        val request: ParamEntity = when (requestType) {
            2 -> {
                clickTo = 3
                ApiVoiceSpeedCalling().apply {
                    target_uid = targetUid
                    call_type = requestType
                }
            }
            3 -> {
                clickTo = 4
                ApiVideoSpeedCalling().apply {
                    target_uid = targetUid
                }
            }
            else -> {
                // For example, requestType 0 tracks 2 and requestType 1 tracks 5.
                clickTo = if (requestType == 0) 2 else 5
                ApiCallingCall().apply {
                    target_uid = targetUid
                    call_type = requestType
                    yd_token = ydToken
                }
            }
        }

        val response = HttpResult(BaseFailMsgBean::class.java)

        HttpSender.request(request, response, null, 0)
            .doOnNext(CallResultAction(clickTo))
            .subscribe(DefaultSubscriber("apiCallingCall targetId: $targetUid fail"))
    }

    /**
     * Inner, so it can fill the outer liveData and read targetUid; trackType is the clickTo value
     * chosen in sendRequest.
     */
    inner class CallResultAction(private val trackType: Int) :
        Action1<HttpResult<BaseFailMsgBean>> {
        override fun call(response: HttpResult<BaseFailMsgBean>) {
            // A missing body makes this false, as does any success value other than 0.
            MatchManager.notifyLinkResult(response.data?.success == 0)

            liveData.value = response
            // 轨道上报
            val code = response.errorCode
            // Tracks the HTTP result's errorCode.
            Trackers.getInstance().sendTrackData(LinkRequestTrack(uid = targetUid, result = code, type = trackType))
        }
    }
}

fun checkWaitStatus(targetUid: Int): LiveData<HttpResult<CallingCheckWaitStatusBean>> {
    AppLog.debug("apiCallingCheckWaitStatus targetUid: $targetUid".formatLogMessage())

    val request = ApiCallingCheckWaitStatus()
    val response = HttpResult<CallingCheckWaitStatusBean>(CallingCheckWaitStatusBean::class.java)

    val liveData = SettableLiveData<HttpResult<CallingCheckWaitStatusBean>>()

    HttpSender.request(request, response, null, 0)
        .doOnNext { liveData.value = it }
        .subscribe(DefaultSubscriber("apiCallingCheckWaitStatus targetUid: $targetUid fail"))

    return liveData
}
