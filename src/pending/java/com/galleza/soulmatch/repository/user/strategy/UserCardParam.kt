package com.galleza.soulmatch.repository.user.strategy

import com.galleza.soulmatch.RequestAnnotations
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestAnnotations.RequestSpec(
    builderClass = InkeDefineUrlBuilder::class,
    urlPath = "/api/voice_card/list"
)
/**
 * Parameters for the voice card list request; user_id stays 0 unless set.
 */
class UserCardParam : ParamEntity() {

    var user_id = 0

}
