/*
 * Holds a white-package flag fetched from the app config service once the app is ready. Until a
 * successful response arrives, isEnabled reports false and each loadConfig call fetches again.
 */
package com.galleza.soulmatch

import android.app.Application
import com.quavatro.tenon.login.ui.view.PhoneLoginView

object WhitePackageConfig : AppInitializer() {
    private var enabled = false
    private var initialized = false

    fun isEnabled() = enabled

    override fun onAppReady(application: Application) {
        loadConfig()
    }

    fun loadConfig() {
        if (!initialized) {
           fetchConfig()
        }
    }

    fun fetchConfig(){
        ApiRequester.request<AppConfigService, NavigationFlags>(
            AppConfigService::class.java,
            {
                appHide()
            },
            {
                enabled = it.data?.whitePackage ?: false
                // This is set only on success, so a failed request lets later loadConfig calls
                // retry.
                initialized = true
                // Phone help is shown only while the white package is disabled.
                PhoneLoginView.showPhoneHelp = !enabled
            }
        )
    }
}
