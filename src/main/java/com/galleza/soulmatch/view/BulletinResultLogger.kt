/*
 * Logs a whole API result through AppLog.error, using the same fixed message as
 * BulletinErrorLogger and adding the result's string form.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.http.ApiGiftBulletinBean

internal object BulletinResultLogger : (ApiResult<ApiGiftBulletinBean>) -> Unit {
    override fun invoke(it: ApiResult<ApiGiftBulletinBean>) {
        AppLog.error("获取公屏数据失败：$it")
    }
}
