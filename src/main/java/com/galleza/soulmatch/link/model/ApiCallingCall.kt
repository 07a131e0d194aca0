/*
 * Request entity for the call confirmation endpoint, bound to its path by the RequestSpec
 * annotation; the caller sets target_uid, call_type and yd_token, which otherwise stay 0 and
 * empty.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * 通话确认
 */
@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/calling/call")
class ApiCallingCall : ParamEntity() {
    var target_uid: Int = 0
    var call_type: Int = 0
    var yd_token: String = ""
}
