/*
 * Starts one-off HTTP GET requests for login status and appeal status. Each returns a LiveData
 * that holds no value until its response arrives.
 */
package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import com.galleza.soulmatch.login.ApiCommonAppealCheck
import com.galleza.soulmatch.login.ApiCommonAppealCheckBean
import com.galleza.soulmatch.login.ApiUserStatus
import com.galleza.soulmatch.login.ApiUserStatusBean
import com.quavatro.ingkee.mechanism.http.HttpSender
import com.quavatro.ingkee.network.http.DefaultSubscriber

/**
 * 查询登录状态
 */
fun fetchLoginStatus(transId: Int): LiveData<ApiResult<ApiUserStatusBean>> {
    AppLog.debug("loginStatus".formatLogMessage())
    val api = ApiUserStatus(transId)
    val adapter = ApiResult(ApiUserStatusBean::class.java)
    val livePage = SettableLiveData<ApiResult<ApiUserStatusBean>>()
    // The request runs asynchronously and the function returns at once. Each emitted result is
    // pushed into the LiveData. Failures go only to DefaultSubscriber, which leaves the LiveData
    // unset.
    HttpSender.get(api, adapter, null, 0.toByte())
            .doOnNext {
                livePage.value = it
            }
            .subscribe(DefaultSubscriber("loginStatus fail"))
    return livePage
}

/**
 * 查询申诉状态
 */
fun fetchAppealStatus(transId: Int): LiveData<ApiResult<ApiCommonAppealCheckBean>> {
    AppLog.debug("checkAppealStatus".formatLogMessage())
    val api = ApiCommonAppealCheck(transId)
    val adapter = ApiResult(ApiCommonAppealCheckBean::class.java)
    val livePage = SettableLiveData<ApiResult<ApiCommonAppealCheckBean>>()
    // Follows the same flow as fetchLoginStatus, using the appeal-check request and bean type.
    HttpSender.get(api, adapter, null, 0.toByte())
            .doOnNext {
                livePage.value = it
            }
            .subscribe(DefaultSubscriber("checkAppealStatus fail"))
    return livePage
}
