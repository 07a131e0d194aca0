/*
 * Declares the request for the unread clean endpoint, with peer_id and contact_type both zero
 * until set and enabled set explicitly.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(path = "/api/v2/message/unread/clean", enabled = true, builderClass = InkeDefineUrlBuilder::class)
class CleanUnreadParam : ParamEntity() {
  var peer_id = 0L
  var contact_type = 0
}
