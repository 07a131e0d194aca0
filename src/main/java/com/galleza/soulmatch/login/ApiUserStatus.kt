package com.galleza.soulmatch.login

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 *    Desc:  获取用户状态信息
 *
 *    <p>
 *    @param id Int  用户id
 *    </p>
 *
 */
@RequestDelegate.RequestSpec(path = "/api/user/status", builderClass = InkeDefineUrlBuilder::class)
/**
 * Without an argument, id is 0; the annotation sets path and URL builder.
 */
class ApiUserStatus(val id: Int = 0) : ParamEntity()
