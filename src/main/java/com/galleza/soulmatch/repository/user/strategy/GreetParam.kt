/*
 * Defines the request for the has_greet message path, built by InkeDefineUrlBuilder and marked not
 * cacheable. peer_uid is the other user to check.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(path = "/api/v2/message/has_greet", builderClass = InkeDefineUrlBuilder::class, cacheable = false)
class GreetParam : ParamEntity() {
    var peer_uid: Int = 0
}
