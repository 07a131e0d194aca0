package com.galleza.soulmatch.http

import com.galleza.soulmatch.HttpAnnotations.RequestSpec
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * The annotation ties this request to the unfollow path and its URL builder.
 */
@RequestSpec(builderClass = InkeDefineUrlBuilder::class, urlPath = "/api/user/relation/unfollow")
class UnfollowParam : ParamEntity() {
    /**
     * Both ids stay 0 until the caller assigns them.
     */
    var id = 0
    var check_id = 0
}
