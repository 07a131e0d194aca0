package com.galleza.soulmatch.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.builder.annotation.RequestInfo
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * Fetches the conversation list; both version_id and update_time start at 0 until the caller sets
 * them.
 */
@RequestInfo(path = "/api/v2/message/list", builder = InkeDefineUrlBuilder::class)
class ConversationsParam : ParamEntity() {
  var version_id = 0L
  var update_time = 0L
}
