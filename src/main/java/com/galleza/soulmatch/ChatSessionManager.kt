package com.galleza.soulmatch

import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps count of the one-to-one chat screens opened in this process, for the log.
 */
object ChatSessionManager {
    private val opened = AtomicInteger(0)

    fun onChatOpen() {
        AppLog.infoDefault(formatLogMessage("chat opened, ${opened.incrementAndGet()} this run"))
    }
}
