/*
 * An empty request parameter whose annotation gives the default adult birth path and
 * InkeDefineUrlBuilder as builder class.
 */
package com.galleza.soulmatch.model

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/user/default_adult_birth")
class AdultBirthParam : ParamEntity() {

}
