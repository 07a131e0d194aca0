/*
 * Request parameters for the card relation list endpoint, carrying author, card, start and count
 * values; each one is 0 until assigned.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/card/relation/list")
class VoiceCardRelationListParam : ParamEntity() {

    var author_uid = 0

    var card_id = 0

    var count = 0

    var start = 0
}
