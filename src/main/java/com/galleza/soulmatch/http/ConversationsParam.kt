/*
 * Declares the message list request; version_id and update_time are Long fields that stay 0 until
 * the caller assigns them.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(path = "/api/v2/message/list", builderClass = InkeDefineUrlBuilder::class)
class ConversationsParam : ParamEntity() {
  var version_id = 0L
  var update_time = 0L
}
