/*
 * Callback for a StrategyStatus that only logs a debug line saying the refresh came from resume.
 */
package com.galleza.soulmatch.message

import com.galleza.soulmatch.formatLogMessage

import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.StrategyStatus

internal object ConversationFragmentOnResume1 : (StrategyStatus) -> Unit {
    override fun invoke(status: StrategyStatus) {
        AppLog.debug(formatLogMessage("refresh from resume."))
    }
}
