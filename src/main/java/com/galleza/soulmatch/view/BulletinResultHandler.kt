/*
 * Routes a gift bulletin API result to the loader's screen view. When data is present, the
 * bulletin is updated; when it is missing, another attempt is scheduled.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.ApiResult

import com.galleza.soulmatch.http.ApiGiftBulletinBean

internal class BulletinResultHandler(val loader: GiftBulletinLoader) :
    (ApiResult<ApiGiftBulletinBean>) -> Unit {
    override fun invoke(it: ApiResult<ApiGiftBulletinBean>) {
        val bean = it.data
        if (bean != null) {
            loader.screenView.updateBulletin(bean)
        } else {
            // Null data schedules the next run with 5_000, whatever else the result holds.
            loader.screenView.scheduleNext(5_000)
        }
    }
}
