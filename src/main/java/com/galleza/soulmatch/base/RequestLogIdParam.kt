/*
 * Request parameters for the /api/user/logid/get path; the id and both coordinates are strings
 * that each default to "0".
 */
package com.galleza.soulmatch.base

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/user/logid/get")
class RequestLogIdParam(var id: String = "0", var longitude: String = "0", var latitude: String = "0") : ParamEntity()
