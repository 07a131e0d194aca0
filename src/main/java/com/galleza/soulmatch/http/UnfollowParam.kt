/*
 * Parameters for a user unfollow request.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * RequestSpec ties this class to InkeDefineUrlBuilder and the /api/user/relation/unfollow path; id
 * and check_id are mutable and start at 0.
 */
@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/user/relation/unfollow")
class UnfollowParam : ParamEntity() {
    var id = 0
    var check_id = 0
}
