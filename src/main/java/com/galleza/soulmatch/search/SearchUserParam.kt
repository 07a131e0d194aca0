/*
 * Declares the query for the user search path /api/user/search, whose URL the RequestSpec
 * annotation assigns to InkeDefineUrlBuilder.
 */
package com.galleza.soulmatch.search

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/user/search")
class SearchUserParam : ParamEntity() {


    /**
     * Paging begins at offset 0 with 50 users per request unless start or count are changed before
     * sending.
     */
    var start: Int = 0
    var keyword: String = ""
    var count: Int = 50

}
