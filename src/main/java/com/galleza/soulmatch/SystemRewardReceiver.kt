/*
 * Turns pushed JSON events into SystemRewardBean callbacks: the first object of the "ms" array is
 * logged, parsed with Gson and passed on.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.component.SystemRewardBean
import com.quavatro.ingkee.mechanism.config.InkeConfig
import org.json.JSONObject

class SystemRewardReceiver(
        private val callback: (SystemRewardBean) -> Unit
) : AbstractEventLoader("s.m", "redpack.manual") {

    companion object {
        private const val EXTRA_KEY_MESSAGE_SET = "ms"
    }

    override fun handleJson(msg: JSONObject) {
        val ms = msg.optJSONArray(EXTRA_KEY_MESSAGE_SET)
        // optJSONObject yields null for a missing array, an empty array or a non-object entry, and
        // then no callback fires at all.
        val json = ms?.optJSONObject(0)
        if (json != null) {
            val message = json.toString()
            AppLog.infoDefault("get system reward ms: $message".formatLogMessage())
            var rewardBean: SystemRewardBean? = null
            try {
                rewardBean = gson.fromJson(message, SystemRewardBean::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
            }
            // A parse failure still triggers the callback, with a default-constructed bean instead
            // of null.
            callback(rewardBean ?: SystemRewardBean())
        }
    }
}
