/*
 * Passes the "s.m" and "user.charmchange" keys to AbstractEventLoader. handleJson takes the first
 * entry of the "ms" array, parses it into a UserLevelChangeBean and hands the result to onNew.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.component.UserLevelChangeBean
import com.quavatro.ingkee.mechanism.config.InkeConfig
import org.json.JSONObject

/**
 * 用户等级变更
 */
internal class CharmLevelChangeHandler(
    private val onNew: (UserLevelChangeBean) -> Unit
) : AbstractEventLoader(smCmd, smCharmChangeURI){
    companion object {
        private const val smCmd = "s.m"
        private const val smCharmChangeURI = "user.charmchange"
    }

    override fun handleJson(msg: JSONObject) {
        // If "ms" is missing, optJSONArray gives null and the safe-call chain ends without logging
        // or calling back.
        msg.optJSONArray("ms")?.getJSONObject(0)?.toString()?.also {
            formatLogMessage("get user charm level change ms: $it").logd()
            try {
                gson.fromJson(it, UserLevelChangeBean::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg)
                    e.toString().loge()
                null
            }.also {
                // A parse failure still fires the callback, with a default-constructed bean
                // instead of null.
                onNew(it ?: UserLevelChangeBean())
            }
        }
    }
}
