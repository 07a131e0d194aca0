/*
 * Builds the parameter set for the push register request. Every field is a val with an
 * initializer, so each value is read once, when the object is built. A later login or device-id
 * change needs a new instance. The ROM field falls back to an empty string when getRomInfo returns
 * null. The meta list starts empty, and nothing in this class adds to it.
 */
package com.galleza.soulmatch.business.push.register

import com.galleza.soulmatch.RequestDelegate

import android.os.Build
import com.galleza.soulmatch.ShuzilmManager
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.toJsonString
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * RequestSpec ties this parameter class to the push register path and to InkeDefineUrlBuilder.
 */
@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/push/register")
class RegisterPushParams : ParamEntity() {
    /**
     * 平台
     */
    val platform: Int = 2
    /**
     * app名称 soulmatch
     */
    val app: String = "soulmatch"

    /**
     * 应用版本
     */
    val version: Int = 80
    /**
     * 设备型号
     */
    val model: String = Build.BRAND
    /**
     * 用户ID
     */
    val id: String = UserManager.getInstance().getLoginUid().toString()
    /**
     * 设备ID
     */
    val device_id: String = ShuzilmManager.getInstance().resolveSmid()
    /**
     * ROM信息与版本
     */
    val rom: String = BuildProps.getRomInfo()?.toJsonString() ?: ""

    /**
     * meta数组
     */
    val meta: List<Meta> = ArrayList()
}
