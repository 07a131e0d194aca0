package com.galleza.soulmatch.discover

import com.galleza.soulmatch.SoulMatchExtensionsKt
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.fragmentScope
import com.galleza.soulmatch.model.UserRecommendBean
import com.google.gson.reflect.TypeToken
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun DiscoverNearByFragment.loadCache(gender: Int) {
    val rect = getDiscoverCache
    // The key is per logged-in user and gender, e.g. uid 42 with gender 1 reads "42_1".
    val jsonStr = rect.getString(UserManager.ins().loginUid + "_$gender", "")
    val item = object : TypeToken<List<UserRecommendBean>>() {}.type
    // Malformed cached JSON yields null, so the cache is skipped instead of crashing.
    val list = try {
        SoulMatchExtensionsKt.gson().fromJson<List<UserRecommendBean>?>(jsonStr, item)
    } catch (e: Exception) {
        if (InkeConfig.isDebugPkg) e.toString().error()
        null
    }
    list?.let {
        fragmentScope.launch(Dispatchers.Main) {
            "nearby from cache:${adapterStatic.itemCount}".formatLogMessage().debug()
            // Cache only fills an empty adapter, so data that is already shown is never replaced.
            if (adapterStatic.itemCount <= 0) onDataArrival(it, false)
        }
    }
}
