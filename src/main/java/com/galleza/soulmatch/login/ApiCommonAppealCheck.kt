/*
 * Request parameters for the /api/common/appeal_check path, built through InkeDefineUrlBuilder,
 * send a single check_uid that defaults to zero.
 */
package com.galleza.soulmatch.login

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/common/appeal_check")
class ApiCommonAppealCheck(
    val check_uid: Int = 0
): ParamEntity()
