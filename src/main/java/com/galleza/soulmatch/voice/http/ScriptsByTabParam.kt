/*
 * Request parameters for the drama-by-tab call; the annotation names the URL builder and the path
 * used to send it.
 */
package com.galleza.soulmatch.voice.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/drama/recommend")
class ScriptsByTabParam : ParamEntity() {

    var tab_id: Int = 0
}
