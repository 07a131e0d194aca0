package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * One page of the voice cards the user liked: start is the offset, count the page size.
 */
@RequestDelegate.RequestSpec(path = "/api/card/relation/liked_list", builderClass = InkeDefineUrlBuilder::class)
class CardLikedParam : ParamEntity() {
    var uid = 0

    var start = 0

    var count = 0
}
