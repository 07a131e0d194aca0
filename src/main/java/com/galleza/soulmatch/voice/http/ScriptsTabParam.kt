/*
 * Parameterless request object for the tab list; its annotation, which gives the builder and path,
 * carries all of its information.
 */
package com.galleza.soulmatch.voice.http

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/drama/tabs")
class ScriptsTabParam : ParamEntity()
