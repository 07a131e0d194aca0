/*
 * Holds the request parameters for adding a voice card. The annotation binds the class to the
 * /api/voice_card/add path, and RecordModel fills every field from a VoiceCard before sending.
 */
package com.galleza.soulmatch.voice.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/voice_card/add")
class CreateParam : ParamEntity() {

    var drama_id = 0

    var background_id = 0

    var pos = 0

    var duration = 0f

    var voice_url: String = ""
}
