package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * 查询呼叫等待状态
 */
@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/calling/check_wait_status")
class ApiCallingCheckWaitStatus : ParamEntity()
