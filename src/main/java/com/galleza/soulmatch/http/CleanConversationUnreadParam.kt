/*
 * Declares the parameters for the clean_list unread endpoint; contact_type stays 0 unless the
 * caller sets it.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(path = "/api/v2/message/unread/clean_list", builderClass = InkeDefineUrlBuilder::class)
class CleanConversationUnreadParam : ParamEntity() {
  var contact_type = 0
}
