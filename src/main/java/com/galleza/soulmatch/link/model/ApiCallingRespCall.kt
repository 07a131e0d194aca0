/*
 * Request entity for the endpoint that responds to a call; resp_uid, resp_code and call_type are
 * plain integers that stay 0 unless the caller sets them.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * 响应呼叫
 */
@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/calling/resp_call")
class ApiCallingRespCall : ParamEntity() {
    var resp_uid: Int = 0
    var resp_code: Int = 0
    var call_type: Int = 0
}
