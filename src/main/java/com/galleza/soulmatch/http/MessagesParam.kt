/*
 * Declares the message fetch request; peer_id, msgid, version_id and contact_type default to zero
 * and type to an empty string until set.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(path = "/api/v2/message/fetch", builderClass = InkeDefineUrlBuilder::class)
class MessagesParam : ParamEntity() {
  var peer_id = 0L
  var msgid = 0L
  var version_id = 0L
  var contact_type = 0
  var type: String = ""
}
