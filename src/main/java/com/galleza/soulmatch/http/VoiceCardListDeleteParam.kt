/*
 * Request parameters for the voice card delete endpoint, carrying the ids of the cards to remove;
 * the list is empty until set.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/voice_card/delete")
class VoiceCardListDeleteParam : ParamEntity() {

    var ids: List<Int> = emptyList()
}
