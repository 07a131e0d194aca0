package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * Whether user uid has bound a phone number.
 */
@RequestDelegate.RequestSpec(path = "/api/cert/phone_is_bind", builderClass = InkeDefineUrlBuilder::class)
class IsBindPhoneParam : ParamEntity() {
    var uid = 0
}
