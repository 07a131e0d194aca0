/*
 * Request parameters for the uid search, bound to its path and URL builder through RequestSpec;
 * when not set, start is 0, keyword is empty and count is 2.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/user/search_uid")
class SearchUserWithUidParam : ParamEntity() {
    var start: Int = 0
    var keyword: String = ""
    var count: Int = 2
}
