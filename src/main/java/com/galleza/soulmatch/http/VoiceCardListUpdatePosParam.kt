/*
 * Request parameters for the voice card position update endpoint, carrying one PosListData entry
 * per card; the list is empty until set.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/voice_card/update_pos")
class VoiceCardListUpdatePosParam : ParamEntity() {

    var pos_infos: List<PosListData> = emptyList()
}
