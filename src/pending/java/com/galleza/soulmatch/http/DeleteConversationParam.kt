package com.galleza.soulmatch.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.builder.annotation.RequestInfo
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * Deletes a whole conversation; peer_id here is an Int, not a Long.
 */
@RequestInfo(path = "/api/v2/message/session/del", builder = InkeDefineUrlBuilder::class)
class DeleteConversationParam : ParamEntity() {
  var peer_id = 0
  var contact_type = 0
}
