package com.galleza.soulmatch.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.builder.annotation.RequestInfo
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * Clears unread counts for a whole list of conversations; contact_type defaults to 0.
 */
@RequestInfo(path = "/api/v2/message/unread/clean_list", builder = InkeDefineUrlBuilder::class)
class CleanConversationUnreadParam : ParamEntity() {
  var contact_type = 0
}
