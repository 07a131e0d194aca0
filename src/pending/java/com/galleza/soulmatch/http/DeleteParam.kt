package com.galleza.soulmatch.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.builder.annotation.RequestInfo
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * Deletes one message, identified by sender, receiver and msg_id together.
 */
@RequestInfo(path = "/api/v2/message/del", enabled = true, builder = InkeDefineUrlBuilder::class)
class DeleteParam : ParamEntity() {
  var send_id = 0L
  var receive_id = 0L
  var msg_id = 0L
}
