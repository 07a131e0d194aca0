/*
 * Shows a privacy-update dialog and keeps a companion-level copy of the server's privacy data.
 * preLoadPrivacy fetches that data once and stores it. showDialog enqueues a prioritized task
 * that, when run with the top activity, builds a PrivacyAgreement straight from the cached data if
 * it reports an update, or else requests the data again and yields a dialog or null. Agreeing
 * writes the cached version into PrivacyManager.version and then calls onAgree, while declining
 * kills the process.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.os.Process
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.privacy.ApiShowPrivacyUpdateBean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

class PrivacyAgreement(private val ctx: Activity) : QueuedDialog {

    /**
     * Called only after the cached version, if there is one, has been saved.
     */
    override var onAgree: () -> Unit = {}

    override fun show() {
        PrivacyManager.showPrivacyDialog(ctx, {
            AppLog.debug("用户不同意新的隐私协议，退出app")
            // Declining ends the app's own process, so nothing after the dialog runs.
            Process.killProcess(Process.myPid())
        }, {
            // Records the agreed version, which showDialog later passes to showUpdate. This is
            // skipped when no data was cached.
            cachedPrivacyData?.also { PrivacyManager.version = it.version }
            onAgree()
            AppLog.debug("用户同意新的隐私协议")
        }, "暂不使用", "同意",
            "感谢您使用橙果，", "有更新，请阅读并同意后继续使用，感谢您的信任。"
        )
    }

    companion object {
        // Privacy data fetched ahead of time, reused when the dialog is queued
        private var cachedPrivacyData: ApiShowPrivacyUpdateBean? = null

        fun preLoadPrivacy() {
            AppLog.debugDefault("preLoadPrivacy")
            // A cached result stops a second request. A failed fetch leaves the cache null, so a
            // later call tries again.
            if (cachedPrivacyData != null) {
                AppLog.debug("preLoadPrivacy, 已经加载成功")
                return
            }

            NetworkRequest.launchRequest(
                UserApi::class.java,
                { it.getUserProtocol() },
                { result ->
                    result.getData()?.also {
                        cachedPrivacyData = it
                        AppLog.debug("preLoadPrivacy, version = ${it.version}")
                    }
                },
                { exception ->
                    AppLog.error("preLoadPrivacy, msg = ${exception.errorMsg}, code = ${exception.errorCode}")
                },
                { data ->
                    AppLog.debug("preLoadPrivacy, back, , msg = ${data?.errorMsg}, code = ${data?.errorCode ?: "-1"}")
                },
                onError = {},
                responseType = ResponseHandler::class.java
            )
        }

        fun showDialog(activity: Activity, priority: Int) {
            DialogQueue.enqueue(DialogTask(priority) { topActivity: FragmentActivity, scope: CoroutineScope ->
                val version = PrivacyManager.version
                val privacyData = cachedPrivacyData
                // A null cache and a false showUpdate both fall through to a fresh request.
                if (privacyData?.showUpdate(version) == true) {
                    AppLog.debug("从预拉取结果显示隐私弹窗")
                    CompletableDeferred(PrivacyAgreement(topActivity))
                } else {
                    // No usable preloaded data: fetch it and decide when the dialog comes up
                    NetworkRequest.asyncRequest(
                        UserApi::class.java,
                        { it.getUserProtocol() },
                        { result ->
                            val data = result.getData()
                            if (data != null) {
                                // The cache is refreshed even when no dialog is needed.
                                cachedPrivacyData = data
                                AppLog.debug("push dialog, privacydata = $data")
                                if (data.showUpdate(version)) {
                                    PrivacyAgreement(topActivity)
                                } else {
                                    null
                                }
                            } else {
                                null
                            }
                        },
                        onError = { null },
                        scope = scope,
                        responseType = ResponseHandler::class.java
                    )
                }
            })
        }
    }
}
