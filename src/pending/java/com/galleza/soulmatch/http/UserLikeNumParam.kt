package com.galleza.soulmatch.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.builder.annotation.RequestInfo
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * Requests a like count for author_uid, which stays 0 unless the caller sets it.
 */
@RequestInfo(path = "/api/card/relation/user_like_num", builder = InkeDefineUrlBuilder::class)
class UserLikeNumParam : ParamEntity() {
  var author_uid: Int = 0
}
