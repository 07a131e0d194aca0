package com.galleza.soulmatch.voice.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * One script by id; ScriptModel.loadScript sends 0 for a recommended one. The tree gives no path
 * for this request: this one sits beside the other drama requests.
 */
@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/drama/info")
class ScriptParam : ParamEntity() {

    var id: Int = 0
}
