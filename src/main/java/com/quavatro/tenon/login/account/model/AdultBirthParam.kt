/*
 * Request parameter with no fields of its own. It is bound to the /api/user/default_adult_birth
 * path and built through InkeDefineUrlBuilder.
 */
package com.quavatro.tenon.login.account.model

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(path = "/api/user/default_adult_birth", builderClass = InkeDefineUrlBuilder::class)
class AdultBirthParam : ParamEntity()
