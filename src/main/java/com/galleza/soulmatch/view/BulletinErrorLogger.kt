/*
 * Logs an exception through AppLog.error, adding its string form to a fixed message.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.AppLog
internal object BulletinErrorLogger : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        AppLog.error("获取公屏数据失败：$it")
    }
}
