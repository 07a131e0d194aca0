/*
 * Declares the user like count request under the card relation path, with an Int author_uid that
 * defaults to 0.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(path = "/api/card/relation/user_like_num", builderClass = InkeDefineUrlBuilder::class)
class UserLikeNumParam : ParamEntity() {
  var author_uid: Int = 0
}
