package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestConfig
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * Request parameters for deleting voice cards at this path.
 */
@RequestConfig.ApiPath(builderClass = InkeDefineUrlBuilder::class, path = "/api/voice_card/delete")
class VoiceCardListDeleteParam : ParamEntity() {

    /**
     * Ids of the voice cards to delete; never null, empty by default.
     */
    var ids: List<Int> = emptyList()
}
