/*
 * Declares a voice card lookup request whose card_id starts at 0, bound to its path and URL
 * builder.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(path = "/api/voice_card/get", builderClass = InkeDefineUrlBuilder::class)
class GetCardParam : ParamEntity() {
    /**
     * Left at 0 unless set before sending.
     */
    var card_id: Int = 0
}
