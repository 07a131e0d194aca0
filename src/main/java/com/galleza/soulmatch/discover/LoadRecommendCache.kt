/*
 * Reads a JSON list of recommended users stored under the "loginUid_gender" key, parses it, and
 * passes it to the fragment on the main dispatcher, but only while the fragment's adapter is still
 * empty.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.gson
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.model.UserRecommendBean
import com.google.gson.reflect.TypeToken
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun loadRecommendCache(fragment: DiscoverRecommendFragment, gender: Int) {
    val rect = fragment.prefs
    val dm = UserManager.ins()
    // The key has the same form as the one ServiceConnectedCallback writes after a refresh.
    val json = rect.getValue("${dm.loginUid}_$gender", "")
    val type = object : TypeToken<List<UserRecommendBean>>() {}.type
    val list = try {
        gson.fromJson<List<UserRecommendBean>>(json, type)
    } catch (e: Exception) {
        if (InkeConfig.isDebugPkg) {
            AppLog.error(e.toString())
        }
        // A parse failure yields null, so nothing is passed to the fragment.
        null
    }
    list?.let {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            AppLog.infoDefault("recommend from cache:${fragment.adapter.itemCount}".formatLogMessage())
            // Cached items are used only when the adapter holds nothing, so items that are already
            // loaded are left as they are.
            if (fragment.adapter.itemCount <= 0) {
                fragment.onDataArrival(it, false)
            }
        }
    }
}
