package com.galleza.soulmatch.voice.http

import com.galleza.soulmatch.HttpAnnotations
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * Declares no fields of its own; only the path identifies this request.
 */
@HttpAnnotations.ApiPath(builderClass = InkeDefineUrlBuilder::class, path = "/api/drama/tabs")
class ScriptsTabParam : ParamEntity()
