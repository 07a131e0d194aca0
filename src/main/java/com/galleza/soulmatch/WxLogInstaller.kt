/*
 * Hooks into app start-up, after the base initializer has run, to route the WeChat open SDK's log
 * calls into the app's logging.
 */
package com.galleza.soulmatch

import android.app.Application
import com.tencent.mm.opensdk.utils.ILog
import com.tencent.mm.opensdk.utils.Log

open class WxLogInstaller : AppInitializer() {
    override fun onAppCreate(application: Application) {
        super.onAppCreate(application)
        installLogger()
    }

    private fun installLogger() {
        // Verbose goes straight to Android's Log, while debug and info both map to the app's info
        // level, so SDK debug lines appear as info.
        Log.setLogImpl(object : ILog {
            override fun v(tag: String?, msg: String?) {
                android.util.Log.v(tag, msg)
            }

            override fun d(tag: String?, msg: String?) {
                AppLog.infoWithTag(tag, msg)
            }

            override fun i(tag: String?, msg: String?) {
                AppLog.infoWithTag(tag, msg)
            }

            override fun w(tag: String?, msg: String?) {
                AppLog.warnWithTag(tag, msg)
            }

            override fun e(tag: String?, msg: String?) {
                AppLog.errorWithTag(tag, msg)
            }
        })
    }
}
