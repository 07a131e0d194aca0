/*
 * Request entity for video speed matching that places a call directly; target_uid and yd_token
 * stay 0 and empty until set.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * 视频速配,直接发起呼叫
 */
@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/matching/do_video_match_call")
class ApiVideoSpeedCalling : ParamEntity() {
    var target_uid: Int = 0
    var yd_token: String = ""
}
