/*
 * Caches the current user's sign-in status as JSON in shared preferences and decides when to show
 * the sign-in dialog. checkAndShowDialog reuses a status cached today; otherwise it queues a
 * request that saves the fresh status and builds a dialog if the server asks for one or the caller
 * forced it. Every save posts the today-signed flag to signedLiveData.
 */
package com.galleza.soulmatch

import android.content.Context
import android.text.format.DateUtils
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.http.ApiCommonSignStatusBean
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.async

class SignInManager {
    companion object {

        val signedLiveData: SettableLiveData<Boolean> by lazy {
            SettableLiveData<Boolean>().apply {
                postValue(false)
            }
        }

        fun runSignInFlow(useCache: Int) {
            startSignInRequest(useCache = useCache)
        }

        fun checkAndShowDialog(activity: FragmentActivity, closeCallback: () -> Unit) {
            val cache = loadCachedStatus()
            // This reads the cache a second time just for its timestamp; with no cache the
            // timestamp is 0, which is never today.
            val hasRequestInToday = DateUtils.isToday(normalizeMillis(loadCachedStatus()?.ts ?: 0L))
            if (hasRequestInToday && cache != null) {
                SignInDialog(activity, cache, closeCallback).show()
            } else {
                startSignInRequest(closeCallback, forcePop = true)
            }
        }

        fun markSignedToday() {
            val status = loadCachedStatus()?.apply {
                count += 1
                todaySign = 1
                needPop = 0
            }
            // With no cached status, null is passed on, so saveStatus posts false.
            saveStatus(status)
        }

        // 不足 13 位的时间戳按秒处理，转换为毫秒
        private fun normalizeMillis(ts: Long): Long {
            // Example: 1700000000 has 10 digits and becomes 1700000000000, while a 13-digit value
            // is returned unchanged.
            return if (ts.toString().length < 13) {
                ts * 1000
            } else {
                ts
            }
        }

        private fun saveStatus(status:ApiCommonSignStatusBean?){
            // The key includes the current uid, so each account keeps its own cache.
            GlobalContext.getAppContext().getSharedPreferences("sign_in_cache", Context.MODE_PRIVATE)
                .edit().putString("cache${UserManager.ins().uid}", status.toJsonString()).apply()
            signedLiveData.postValue(status?.todaySign() == true)
        }

        private fun loadCachedStatus(): ApiCommonSignStatusBean? {
            val json = GlobalContext.getAppContext().getSharedPreferences("sign_in_cache", Context.MODE_PRIVATE)
                .getString("cache${UserManager.ins().uid}", "").orEmpty()
            // A missing entry reads as an empty string, which Gson parses to null. Any exception
            // is also turned into null.
            return try {
                gson.fromJson(json, ApiCommonSignStatusBean::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg)
                    e.toString().loge()
                null
            }
        }

        private fun startSignInRequest(closeCallback: (() -> Unit)? = null, forcePop: Boolean = false, useCache: Int = 1) {
            // useCache goes to QueueDialogBean. The async job yields the dialog to show, or null
            // when the status needs no pop or the fetch fails.
            DialogQueue.enqueue(QueueDialogBean(useCache) { topActivity, scope ->
                scope.async {
                    ApiRequester.fetch(
                        SignApi::class.java,
                        { it.getSignStatus() },
                        { status: ApiCommonSignStatusBean ->
                            val consumeCheck = status.needPop()
                            // The status is saved before the pop decision, so the cache and
                            // signedLiveData update even when no dialog is shown.
                            saveStatus(status)
                            if (consumeCheck || forcePop) {
                                SignInDialog(topActivity, status, closeCallback)
                            } else {
                                null
                            }
                        },
                        { null }
                    )
                }
            })
        }

    }
}
