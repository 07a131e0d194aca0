/*
 * Request entity for the hangup endpoint under the room action path; uid, call_type and liveId
 * keep their 0 and empty defaults unless the caller sets them.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/room/action/hangup")
class ApiCallingHangup : ParamEntity() {
    var uid: Int = 0
    var call_type: Int = 0
    var liveId: String = ""
}
