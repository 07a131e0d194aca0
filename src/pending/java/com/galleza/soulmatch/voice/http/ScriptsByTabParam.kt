package com.galleza.soulmatch.voice.http

import com.galleza.soulmatch.HttpAnnotations
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@HttpAnnotations.ApiPath(builderClass = InkeDefineUrlBuilder::class, path = "/api/drama/recommend")
class ScriptsByTabParam : ParamEntity() {

    /**
     * Defaults to 0; ScriptModel.loadScriptsByTab always sets it before requesting.
     */
    var tab_id: Int = 0
}
