/*
 * Decides at startup whether host configuration must be fetched, and reports the outcome through
 * nextFlag. pick posts false at once when the config is initialized and not in fallback. Otherwise
 * it clears any fallback state and hands an UpdateCallback to HostUpdateManager. That callback
 * posts false after AppInitializer.readyAll on success, or shows a toast and posts true on
 * failure.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.net.Uri
import com.quavatro.ingkee.serviceinfo.HostUpdateManager

class HostCheckModule : CheckModule() {
    class UpdateCallback(val nextFlag: SettableLiveData<Boolean>, val activity: Activity): HostUpdateManager.HostUpdateCallback {
        override fun onSuccess() {
            AppHelpers.launchMain {
                AppInitializer.readyAll(GlobalContext.getApplication())
                nextFlag.postValue(false)
            }
        }

        override fun onFailure(e: Throwable) {

            ToastHelper.showDelayed("获取配置信息失败，退出重试！", 2000)
            nextFlag.postValue(true)
            // Only a LauncherActivity is finished on failure; any other caller stays open after
            // the toast.
            if (activity is LauncherActivity) {
                activity.finish()
            }
        }
    }
    override fun pick(activity: Activity, nextFlag: SettableLiveData<Boolean>, uri: Uri?) {
        // The current host config is usable, so no host update is needed
        if (HostConfigManager.getInstance().isInitialized() && !HostConfigManager.getInstance().isHostFallback()) {
            nextFlag.postValue(false)
            return
        }

        if (HostConfigManager.getInstance().isHostFallback()) {
            HostConfigManager.getInstance().resetHostFallback()
        }

        HostUpdateManager.fetchHostConfig(UpdateCallback(nextFlag, activity))
    }
    companion object {
    }
}
