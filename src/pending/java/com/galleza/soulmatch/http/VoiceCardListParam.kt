package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestConfig
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestConfig.ApiPath(builderClass = InkeDefineUrlBuilder::class, path = "/api/voice_card/list")
class VoiceCardListParam : ParamEntity() {

    /**
     * User whose voice cards are listed; stays 0 unless set.
     */
    var user_id = 0
}
