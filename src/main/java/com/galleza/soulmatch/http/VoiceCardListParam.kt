/*
 * Request parameters for the voice card list endpoint, naming the user whose cards to fetch;
 * user_id is 0 until set.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/voice_card/list")
class VoiceCardListParam : ParamEntity() {

    var user_id = 0
}
