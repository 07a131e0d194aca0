/*
 * Loads the user property JSON through RequestExecutor, parses it into a map, and hands that map
 * to applyPropertyJson on the fragment.
 */
package com.galleza.soulmatch

import com.google.gson.internal.LinkedTreeMap
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun CoroutineScope.loadUserPropertyJson(fragment: UserInfoEditFragment) {
    val json: String? = RequestExecutor.launchRequest(PropertyService::class.java, PropertyJsonLoader(), PropertyJsonMapper, PropertyJsonCallback(fragment), error = PropertyJsonErrorHandler(fragment), modelClass = PropertyResponse::class.java, predicate = PropertyJsonPredicate)

    // A null JSON is parsed as an empty string, for which Gson returns null. That null, a non-map
    // result or a thrown error all become an empty map, so applyPropertyJson always receives a
    // map.
    val map = try {
        gson().fromJson(json ?: "", LinkedTreeMap::class.java) as? Map<*, *>
    } catch (e: Exception) {
        // Parse errors are logged only in debug builds.
        if (InkeConfig.isDebugPkg) {
            LogUtil.error(e.toString())
        }
        null
    } ?: emptyMap<Any?, Any?>()
    // The parsed properties are applied to the views on the main thread
    launch(Dispatchers.Main) {
        applyPropertyJson(fragment, map)
    }
}
