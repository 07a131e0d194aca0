/*
 * Debounces emotion searches: each scheduleLoad cancels the pending delayed task and posts a new
 * one, which after 500 ms requests the emotion list through ApiRequester. Non-null result lists
 * reach the constructor callback, and failures are only logged.
 */
package com.galleza.soulmatch

import android.os.Handler
import com.galleza.soulmatch.bean.IMEmotionContent

class EmotionSearchDebouncer(
    private val handler: Handler,
    val callback: (List<IMEmotionContent>) -> Unit,
) {
    // Cancels any pending search and starts a new one after 500 ms.
    fun scheduleLoad(key: String) {
        // Posted Runnables carry message code 0, so this cancels any pending callback on this
        // handler.
        handler.removeMessages(0)
        handler.postDelayed(DelayedLoadTask(this, key), 500L)
    }

    private class DelayedLoadTask(
        private val navigation: EmotionSearchDebouncer,
        private val key: String,
    ) : Runnable {
        override fun run() {
            navigation.searchEmotions(key, callback = { navigation.callback(it) })
        }
    }

    /**
     * The debounced path never passes pageNum, so it always fetches page 0.
     */
    private fun searchEmotions(key: String, pageNum: Int = 0, callback: (List<IMEmotionContent>) -> Unit) {
        ApiRequester.request(
            EmotionApi::class.java,
            { loadEmotions(key, pageNum) },
            {
                val list = it.data?.list
                // A null data or list skips the callback entirely, so the caller gets nothing
                // rather than an empty list.
                if (list != null) {
                    callback(list)
                }
            },
            {
                AppLog.debugWithTag("getEmotionList", "error code ${it.errorCode}  ; msg = ${it.errorMsg}")
            }
        )
    }
}
