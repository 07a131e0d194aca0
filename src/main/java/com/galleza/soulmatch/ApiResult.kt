package com.galleza.soulmatch

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.quavatro.ingkee.network.http.response.HttpResult

/**
 * This is the response envelope {"dm_error": .., "data": .., "error_msg": ..}. A missing key
 * leaves its default: 0 or null. Retrofit services return it as it is; for HttpSender a caller
 * makes one with the class of `data` and the sender reads the reply's "data" into it.
 */
open class ApiResult<T> : HttpResult<T> {
    constructor() : super()

    constructor(dataClass: Class<T>) : super(dataClass)

    override fun modelJson(reply: JsonObject): JsonElement? = reply.get("data")
}
