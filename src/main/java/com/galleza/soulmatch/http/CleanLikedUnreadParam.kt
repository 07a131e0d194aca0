/*
 * Request parameters for the clean_liked_unread path above; uid is its only field and starts at 0.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * Marks the user's liked cards as read.
 */
@RequestDelegate.RequestSpec(path = "/api/card/relation/clean_liked_unread", builderClass = InkeDefineUrlBuilder::class)
class CleanLikedUnreadParam : ParamEntity() {
    var uid = 0
}
