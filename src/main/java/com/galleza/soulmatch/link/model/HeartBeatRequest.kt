/*
 * Declares the keepalive HTTP request. The annotation binds it to its URL builder and path, and
 * slot and liveid default to 0 and empty.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/room/link/keepalive_http")
class HeartBeatRequest:ParamEntity() {
    var slot:Int = 0

    var liveid:String = ""
}
