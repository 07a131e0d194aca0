/*
 * Supplies a new Timer on each invocation for the call timer.
 */
package com.galleza.soulmatch.link

import java.util.Timer

/**
 * 创建通话计时用的 Timer。
 */
object TimerFactory : () -> Timer {
    override fun invoke(): Timer {
        return Timer()
    }
}
