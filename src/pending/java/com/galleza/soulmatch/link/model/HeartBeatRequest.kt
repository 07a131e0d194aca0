package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.HttpRequestConfig.ApiPath
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * Sent to the keepalive path; slot defaults to 0 and liveid to an empty string.
 */
@ApiPath(builderClass = InkeDefineUrlBuilder::class, urlPath = "/api/room/link/keepalive_http")
class HeartBeatRequest:ParamEntity() {
    var slot:Int = 0

    var liveid:String = ""
}
