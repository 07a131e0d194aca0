/*
 * Declares the session delete request; peer_id here is an Int, not the Long used in
 * CleanUnreadParam and MessagesParam, and both fields default to 0.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(path = "/api/v2/message/session/del", builderClass = InkeDefineUrlBuilder::class)
class DeleteConversationParam : ParamEntity() {
  var peer_id = 0
  var contact_type = 0
}
