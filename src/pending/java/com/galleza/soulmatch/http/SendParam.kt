/*
 * Declares the message send request with an Int peer_id and type, a Long seq_id, a nick string and
 * a body that starts as a default IMMessageContent.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.galleza.soulmatch.model.IMMessageContent
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(path = "/api/v2/message/send", builderClass = InkeDefineUrlBuilder::class)
class SendParam : ParamEntity() {
  var peer_id = 0
  var type = 0
  var seq_id = 0L
  var nick = ""
  var content = IMMessageContent()
}
