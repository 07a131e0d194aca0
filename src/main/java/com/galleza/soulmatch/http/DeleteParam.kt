/*
 * Declares the message delete request, which names one message by msg_id with its send_id and
 * receive_id, all Long and defaulting to 0.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(path = "/api/v2/message/del", enabled = true, builderClass = InkeDefineUrlBuilder::class)
class DeleteParam : ParamEntity() {
  var send_id = 0L
  var receive_id = 0L
  var msg_id = 0L
}
