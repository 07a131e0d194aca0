package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestConfig
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestConfig.ApiPath(builderClass = InkeDefineUrlBuilder::class, path = "/api/voice_card/update_pos")
class VoiceCardListUpdatePosParam : ParamEntity() {

    /**
     * New card positions; never null, empty until the caller assigns them.
     */
    var pos_infos: List<PosListData> = emptyList()
}
