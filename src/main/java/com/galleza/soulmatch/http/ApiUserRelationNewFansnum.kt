/*
 * Declares a request that adds no fields of its own; its annotation names the new_fansnum relation
 * path and InkeDefineUrlBuilder as the builder.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/user/relation/new_fansnum")
class ApiUserRelationNewFansnum: ParamEntity()
