/*
 * Parses an intimacy-change event and hands its first entry to the onNew callback.
 */
package com.galleza.soulmatch

import org.json.JSONObject

class IntimacyChangeHandler(private val onNew: (resultCode: Int, msg: String, loveValue: Int, addLoveValue: String) -> Unit) : AbstractEventLoader("s.m", "user.intimacychange") {

    companion object {}

    override fun handleJson(msg: JSONObject) {
        val ms = msg.optJSONArray("ms")
        // Only the first element of "ms" is read. With no object, tid becomes -1; with an object
        // lacking "tid", it becomes 0. Count is -1 in both cases.
        val intimacy = ms?.optJSONObject(0)
        val tid = intimacy?.optInt("tid", 0) ?: -1
        val content = intimacy?.optString("content", "") ?: ""
        val count = intimacy?.optInt("count", -1) ?: -1
        val addLoveValue = intimacy?.optString("day_incr_content", "") ?: ""
        AppLog.infoDefault("intimacy update content: $content, count: $count".formatLogMessage())
        onNew(tid, content, count, addLoveValue)
    }
}
