/*
 * Request entity for voice speed matching that places a call directly; call_type and target_uid
 * stay 0 until the caller sets them.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * 语音速配,直接发起呼叫
 */
@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/matching/do_match_call")
class ApiVoiceSpeedCalling : ParamEntity() {
    var call_type: Int = 0
    var target_uid: Int = 0
}
