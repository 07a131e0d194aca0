/*
 * Declares a follow request whose two integer fields start at 0, tied by its annotation to the
 * relation follow path.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(path = "/api/user/relation/follow", builderClass = InkeDefineUrlBuilder::class)
class FollowParam : ParamEntity() {
    /**
     * Stays 0 until the caller assigns it.
     */
    var id = 0

    var check_id = 0
}
