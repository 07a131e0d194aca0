/*
 * Passes the "s.m" and "new.follow.post" keys to AbstractEventLoader, and on each handled message
 * ignores the body, logs, and fires the parameterless onNew.
 */
package com.galleza.soulmatch

import org.json.JSONObject

/**
 * 通知关注动态更新
 */
internal class FollowPostHandler (
    private val onNew: () -> Unit,
) : AbstractEventLoader(smCmd, userFollowPostCmd) {

    companion object{
        private const val smCmd = "s.m"
        private const val userFollowPostCmd = "new.follow.post"
    }

    override fun handleJson(msg: JSONObject) {
        formatLogMessage("timeline follow post update").logd()
        onNew.invoke()
    }
}
