/*
 * Parses a response body into a DataBeanWrapper, then re-serializes its data field and parses that
 * into the given type, which getParsedValue exposes.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.base.responser.DataBeanWrapper
import com.quavatro.ingkee.mechanism.config.InkeConfig
import org.json.JSONObject

/**
 * 将响应中的 data 字段解析为指定类型
 */
class DataBeanParser<T>(private val type: Class<T>? = null) : BaseResponseParser() {

    private var parsedValue: T? = null

    override fun parseResponse(result: String, jsonObject: JSONObject): Boolean {
        val dataBeanWrapper = try {
            gson.fromJson(result, DataBeanWrapper::class.java)
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                "$e".error()
            }
            null
        }
        // A failed first parse or a null type returns false and leaves parsedValue unchanged.
        if (dataBeanWrapper == null || type == null) return false
        parsedValue =
            gson.fromJson(dataBeanWrapper.data.toJsonString(),
                type)
        return true
    }

    fun getParsedValue() = parsedValue
}
