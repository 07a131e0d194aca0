package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * 停止连麦等待: withdraws this user's call that the other side has not answered yet.
 */
@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/calling/stop_call")
class ApiCallingStopCall : ParamEntity() {
    /**
     * Both fields start at zero; set them before sending.
     */
    var uid: Int = 0
    var call_type: Int = 0
}
