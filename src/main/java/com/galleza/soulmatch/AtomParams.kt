/*
 * Obtains the device OAID, keeps it in memory and in PreferenceStore under "PHONE_OAID", and
 * forwards it to AtomManager; it also provides an OkHttp interceptor that adds parameters to
 * requests. prepare reads the stored value first and only asks MdidSdkHelper when that value is
 * blank. The SDK answer arrives in OnSupport, which saves and forwards non-blank values. getOaid
 * reads only the in-memory field.
 */
package com.galleza.soulmatch

import android.content.Context
import android.os.Build
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import okhttp3.Interceptor
import okhttp3.Response

class AtomParams {

    object OaidHelper : IIdentifierListener {
        /**
         * Stays null until prepare or OnSupport sets it, and getOaid reports both null and empty
         * as "".
         */
        private var oaid: String? = null

        private fun loadStoredOaid(): String {
            return PreferenceStore.stringStore("PHONE_OAID", "").value
        }

        private fun saveOaid(oaid: String) {
            // Blank values are skipped, so an empty result never overwrites a stored OAID and a
            // later prepare tries the SDK again.
            if (oaid.isBlank()) {
                return
            }
            PreferenceStore.stringStore("PHONE_OAID", "").value = oaid
        }

        /**
         * A stored non-blank value is used straight away and no SDK call is made.
         */
        fun prepare(context: Context) {
            val stored = this.loadStoredOaid()
            AppLog.debug("OaidHelper.prepare():$stored")
            if (stored.isBlank()) {
                this.fetchOaidAsync(context)
            } else {
                this.oaid = stored
                AtomManager.getInstance().setOaid(stored)
            }
        }

        /**
         * Returns "" until prepare has found a stored value or OnSupport has run; it never
         * triggers a lookup itself.
         */
        fun getOaid(sync: Boolean = false): String {
            AppLog.debug("OaidHelper.getOaid():sync=$sync")
            return oaid ?: ""
        }

        private fun fetchOaidAsync(context: Context) {
            val emui = OSHelper.isEmui()
            val sdkInt = Build.VERSION.SDK_INT
            AppLog.debug("OaidHelper.getOaidAsync():$emui, $sdkInt")
            // On these devices below API 29 no OAID is requested from the SDK
            if (OSHelper.isEmui() && sdkInt < 29) {
                this.oaid = ""
            }  else {
                // Falls back to the global application when the context has no application
                // context.
                val appContext = context.applicationContext ?: GlobalContext.getApplication()
                try {
                    // The result arrives later through OnSupport
                    val ret = MdidSdkHelper.InitSdk(appContext, true, this)
                    this.onSdkInitialized(ret)
                } catch (e: Exception) {
                    // ignored
                }
            }
        }

        private fun onSdkInitialized(ret: Int) {
            AppLog.debug("OaidHelper.onInitSdk():ret=$ret")
        }

        override fun OnSupport(isSupported: Boolean, supplier: IdSupplier?) {
            AppLog.debug("OaidHelper.OnSupport():isSupported=$isSupported")
            // A null supplier or an unsupported device leaves oaid unchanged.
            if (supplier == null) {
                return
            }
            if (!isSupported) {
                return
            }
            // A null from the supplier becomes "", which is kept in memory but neither saved nor
            // passed to AtomManager.
            this.oaid = supplier.oaid ?: ""
            if (this.oaid.isNullOrBlank()) {
                AppLog.debug("OaidHelper.OnSupport():can't get oaid here.")
            } else {
                this.saveOaid(this.oaid ?: "")
                AtomManager.getInstance().setOaid(this.oaid ?: "")
            }
        }
    }

    // Appends every entry of the supplied map as a query parameter to each request
    class AtomQueryInterceptor(private val getAtomMap: () -> Map<String, Any?>) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // addQueryParameter appends rather than replaces, so for /x?k=v with map {a=1, b=null}
            // the URL becomes /x?k=v&a=1&b=. The map is read anew for each request.
            val url = request.url.newBuilder().apply {
                getAtomMap().forEach {
                    addQueryParameter(it.key, it.value?.toString() ?: "")
                }
            }.build()
            return chain.proceed(request.newBuilder().url(url).build())
        }
    }

}
