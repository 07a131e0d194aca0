/*
 * Sets up the app's networking at startup. It gives NetworkConfig an OkHttp builder callback that
 * adds interceptors and an event listener and hands the builder to DnsOptimizeAdapter, which
 * returns the client. It also installs global success and failure handlers, plus a result
 * interceptor that opens LoginSessionExpireActivity for error codes 604 and 5007. Hosts are
 * re-applied through updateHosts both when ServiceInfoManager reports an update and once in
 * onAppReady. The companion's shunt routes a value to one of two callbacks by a predicate.
 */
package com.galleza.soulmatch

import android.app.Application
import com.galleza.soulmatch.login.LoginSessionExpireActivity
import com.galleza.soulmatch.networkretrofit.AtomParamsProvider
import com.quavatro.ingkee.ikdnsoptimize.adapter.DnsOptimizeAdapter
import com.quavatro.ingkee.ikdnsoptimize.core.DnsConfigHelper
import com.quavatro.ingkee.ikdnsoptimize.core.UrlFactory
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.network.quality.HttpEventListener
import okhttp3.logging.HttpLoggingInterceptor

class NetworkComponent : ApplicationModule() {
    override fun onAppCreate(application: Application) {
        // Each update reported by ServiceInfoManager re-reads the hosts from HostConfigManager and
        // re-applies them.
        ServiceInfoManager.updateCallback = object : ServiceInfoManager.UpdateCallback {
            override fun onUpdate() {
                updateHosts()
            }
        }

        // The returned instance is discarded, so this call is made only for its side effect of
        // obtaining the singleton.
        DnsConfigHelper.getInstance()
        val config = NetworkConfig
        // Application interceptors run in the order added: the common parameters, then logging, then
        // SaveApkInterceptor on debug packages only.
        config.setOkHttpBuilder { builder ->
            builder.addInterceptor(AtomParams.AtomQueryInterceptor(AtomParamsProvider))
            val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    AppLog.debug("okHttp: $message")
                }
            })
            interceptor.level =
                if (InkeConfig.isDebugPkg) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
            builder.addInterceptor(interceptor)
            if (InkeConfig.isDebugPkg) {
                builder.addInterceptor(
                    SaveApkInterceptor(GlobalContext.getAppContext().filesDir)
                )
            }
            // Called inside the builder callback, so it runs only when NetworkConfig invokes that
            // callback.
            NetworkConfig.initTrackers(application)
            builder.eventListenerFactory(HttpEventListener.FACTORY)
            // The UrlFactory reads NetworkConfig.dnsConfigUrl on every get() call, so it returns
            // the current value rather than one captured when the client was built.
            val okHttpClient = DnsOptimizeAdapter.build(
                application,
                builder,
                object : UrlFactory {
                    override fun get(): String {
                        return NetworkConfig.dnsConfigUrl
                    }
                })
            return@setOkHttpBuilder okHttpClient
        }
        // Every failure reported by NetworkConfig shows the net_tips string as a delayed toast.
        config.setFailureHandler {
            ToastHelper.showDelayed(GlobalContext.getString3(R.string.net_tips))
        }
        // Any response that is not an ApiResult counts as success; an ApiResult counts only
        // with errorCode 0.
        config.setSuccessHandler { response ->
            response !is ApiResult<*> || response.errorCode == 0
        }

        // Reads errorCode and errorMsg directly from ApiResult, otherwise by reflection over
        // fields declared on the runtime class; any exception is ignored, keeping errorCode -1.
        ResultInterceptors.interceptors.add { data: Any? ->
            var errorCode = -1
            var errorMsg: String? = null
            if (data is ApiResult<*>) {
                errorCode = data.errorCode
                errorMsg = data.errorMsg
            } else {
                try {
                    // A null data gives a null class, so no field is read and errorCode stays -1.
                    val clazz: Class<*>? = data?.javaClass
                    clazz?.declaredFields?.forEach { field ->
                        field.isAccessible = true
                        when (field.name) {
                            "errorCode" -> {
                                // getInt throws on a field that is not an int; the catch below
                                // then ends the loop and skips any fields not yet read.
                                errorCode = field.getInt(data)
                            }
                            "errorMsg" -> {
                                errorMsg = field.get(data) as String
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Code 604 opens the session-expired screen with no message. Code 5007 passes
            // errorMsg, or "" when it is null. Any other code opens nothing.
            if (errorCode == 604) {
                LoginSessionExpireActivity.Builder(
                    GlobalContext.getApplication()
                ).start()
            } else if (errorCode == 5007) {
                LoginSessionExpireActivity.Builder(
                    GlobalContext.getApplication(), errorMsg
                        ?: ""
                ).start()
            }

            // Returns false for every result, whatever the error code.
            return@add false
        }
    }

    private fun updateHosts() {
        // The current shouldChangeHost() value is logged before the check below reads it again.
        AppLog.debug(formatLogMessage("changeHost():${HostConfigManager.getInstance().shouldChangeHost()}"))
        val info = HostConfigManager.getInstance()
        // Nothing changes unless HostConfigManager reports a host change; then all three hosts are
        // replaced in one call.
        if (!info.shouldChangeHost())
            return

        // The second argument names one of the map's own keys.
        NetworkConfig.updateHostMap(
            mapOf(
                "APP_HOST" to info.getAppHost(),
                "UPLOAD_HOST" to info.getUploadHost(),
                "FINANCIAL_HOST" to info.getFinancialHost()
            ), "APP_HOST"
        )

        // The auto-track config is refreshed only after the hosts have actually been replaced.
        AutoTrackComponent.refreshAutoTrackConfig2()
    }

    /**
     * Applies the hosts once when the app is ready, in addition to any later ServiceInfoManager
     * updates.
     */
    override fun onAppReady(application: Application) {
        updateHosts()
    }

    companion object {
        /**
         * 根据 shuntMethod 的结果调用 success 或 fail
         */
        fun <T> shunt(value: T, shuntMethod: (T) -> Boolean, success: (T) -> Unit, fail: (T) -> Unit) {
            // For example, shunt(0, { it == 0 }, s, f) calls s(0). The !! means a null value that
            // passes shuntMethod throws NullPointerException before success runs.
            if (shuntMethod(value)) {
                success(value!!)
            } else {
                fail(value)
            }
        }
    }
}
