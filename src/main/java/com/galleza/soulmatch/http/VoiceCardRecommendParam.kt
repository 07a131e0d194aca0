/*
 * Request parameters for the voice card set_hot endpoint, naming one card by card_id, which stays
 * 0 until assigned.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/voice_card/set_hot")
class VoiceCardRecommendParam : ParamEntity() {

    var card_id = 0
}
