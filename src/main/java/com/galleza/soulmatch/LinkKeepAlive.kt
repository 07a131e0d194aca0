/*
 * Sends one link keep-alive heartbeat for a live id and slot and exposes its result as LiveData.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import com.quavatro.ingkee.network.http.response.HttpResult

import androidx.lifecycle.LiveData
import com.galleza.soulmatch.link.model.HeartBeatBean
import com.galleza.soulmatch.link.model.HeartBeatRequest
import com.quavatro.ingkee.network.http.DefaultSubscriber

fun requestKeepAlive(liveId: String, slot: Int): LiveData<HttpResult<HeartBeatBean>> {
    AppLog.debug(formatLogMessage("apiRoomLinkKeepAliveHttp liveId: $liveId, slot: $slot"))
    val param = HeartBeatRequest()
    param.liveid = liveId
    param.slot = slot
    val parser = HttpResult(HeartBeatBean::class.java)
    val liveData = SettableLiveData<HttpResult<HeartBeatBean>>()
    // The LiveData is returned before the response arrives. It gets a value only on success; on
    // failure it stays empty while DefaultSubscriber logs the error.
    HttpSender.request(param, parser, null, 0.toByte())
        .doOnNext { result -> liveData.value = result }
        .subscribe(DefaultSubscriber("apiRoomLinkKeepAliveHttp liveId: $liveId, slot: $slot fail"))
    return liveData
}
