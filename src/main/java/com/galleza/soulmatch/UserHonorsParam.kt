/*
 * Request parameters for the honors endpoint: the user ids to query, plus card_include_audit,
 * which is sent as 1 by default.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/user/honors")
class UserHonorsParam : ParamEntity(){
    var uids: List<Int> = emptyList()
    var card_include_audit = 1
}
