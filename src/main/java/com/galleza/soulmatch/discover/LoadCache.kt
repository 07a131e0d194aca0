/*
 * Restores the nearby list from a JSON cache stored under the logged-in uid and gender, for
 * example the key "42_1" for uid 42 and gender 1, and passes it to onDataArrival on the main
 * thread.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.gson
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.formatLogMessage
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.model.UserRecommendBean
import com.google.gson.reflect.TypeToken
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun DiscoverNearByFragment.loadCache(gender: Int) {
    val rect = discoverCache
    val jsonStr = rect.getValue("${UserManager.ins().loginUid}_$gender", "")
    val item = object : TypeToken<List<UserRecommendBean>>() {}.type
    val list = try {
        // Malformed JSON becomes null, so nothing is shown; debug packages also log the error.
        gson.fromJson<List<UserRecommendBean>?>(jsonStr, item)
    } catch (e: Exception) {
        if (InkeConfig.isDebugPkg) AppLog.error(e.toString())
        null
    }
    list?.let {
        lifecycleScope.launch(Dispatchers.Main) {
            AppLog.debug("nearby from cache:${adapter.itemCount}".formatLogMessage())
            // The cache fills only an empty adapter, so rows already shown are not replaced.
            if (adapter.itemCount <= 0) onDataArrival(it, false)
        }
    }
}
