/*
 * Static entry points for optional debug tooling. Both interceptor getters return null.
 * forceState2 switches DebugToolsSwitch on or off. init2 initializes it and, outside release
 * builds, releases it again before returning.
 */
package com.galleza.soulmatch

import android.app.Application
import android.util.Log
import kotlin.jvm.JvmStatic
import okhttp3.Interceptor

class DebugToolsConfig {
    companion object {
        @JvmStatic
        fun getNetworkInterceptor(): Interceptor? {
            return null
        }

        @JvmStatic
        fun getProxyInterceptor(): Interceptor? {
            return null
        }

        @JvmStatic
        fun forceState2(enable: Boolean): Boolean {
            Log.d("Doraemons", ".forceState():${enable}")
            if (enable) {
                DebugToolsSwitch.prepare()
            } else {
                DebugToolsSwitch.release()
            }
            // Returns true whatever enable was.
            return true
        }

        @JvmStatic
        fun init2(app: Application, isRelease: Boolean): Boolean {
            // Returns false on every path. An exception from initialize is only logged, and the
            // finally block runs either way.
            return try {
                DebugToolsSwitch.initialize(app)
                false
            } catch (e: Exception) {
                Log.d("Doraemons", ".init():error=${e.message}")
                false
            } finally {
                if (!isRelease)
                    DebugToolsSwitch.release()
            }
        }
    }
}
