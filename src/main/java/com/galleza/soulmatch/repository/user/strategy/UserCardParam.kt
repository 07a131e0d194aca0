/*
 * Describes a request to /api/voice_card/list whose only own field is user_id.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/voice_card/list")
class UserCardParam : ParamEntity() {

    /**
     * Stays 0 until the caller sets it.
     */
    var user_id = 0

}
