/*
 * Registers an application module that, after the base ready handling, initializes AppUpdateUtils
 * with the application.
 */
package com.galleza.soulmatch

import android.app.Application
import com.galleza.soulmatch.update.AppUpdateUtils

object AppUpdateInitializer : ApplicationModule() {
    override fun onAppReady(app: Application) {
        super.onAppReady(app)
        AppUpdateUtils.init(app)
    }
}
