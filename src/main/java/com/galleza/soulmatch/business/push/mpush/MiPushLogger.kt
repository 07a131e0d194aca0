/*
 * Sends the MiPush SDK's internal log output into `AppLog` at error level, prefixing each entry
 * with "[MiPushClient]" and the callback name. `MiPushCoreReceiver.init` installs it.
 */
package com.galleza.soulmatch.business.push.mpush

import com.galleza.soulmatch.AppLog
import com.xiaomi.channel.commonutils.logger.LoggerInterface

/**
 * MIPUSH日志记录
 */
internal class MiPushLogger: LoggerInterface {
    override fun setTag(tag: String) {
        AppLog.error("[MiPushClient]setTag():%s", tag)
    }

    override fun log(content: String) {
        AppLog.error("[MiPushClient]log():%s", content)
    }

    override fun log(content: String, tr: Throwable) {
        // Only the throwable's message is logged, so its stack trace is not recorded.
        AppLog.error("[MiPushClient]error():%s\n%s", content, tr.message)
    }
}
