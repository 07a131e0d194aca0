/*
 * Each start merges this builder's settings with those kept by init, posts the parameters through
 * the HttpClient, and parses the reply with the UpdateParser. The parsed entity goes to the check
 * callback or to the prompt together with a Proxy. The Proxy resolves the context and the
 * downloader only when the prompt calls it. Every failure passes through reportError with its own
 * code.
 */
package com.galleza.soulmatch

import android.app.Application
import android.content.Context
import com.galleza.common.appupdate.entity.PromptEntity
import com.galleza.common.appupdate.entity.UpdateEntity
import com.galleza.common.appupdate.entity.UpdateError

/**
 * Runs update checks against the app's update API. builder() sets up the defaults once (init);
 * builder(context) sets up one check (start), and what it leaves unset comes from those defaults.
 */
object UpdateManager {

    /**
     * The builder last passed to init; a later init replaces it. start copies it once, but
     * reportError and Proxy read it again when they run.
     */
    private var defaults: Builder? = null

    fun builder(): Builder = Builder(null)

    fun builder(context: Context): Builder = Builder(context)

    class Builder internal constructor(private val context: Context?) {
        private var application: Application? = null
        private var debug = false
        private var wifiOnly = false
        private var showDialog = false
        private var autoDownload = false
        private var httpClient: HttpClient? = null
        private var parser: UpdateParser? = null
        private var errorCallback: ErrorCallback? = null
        private var prompt: UpdatePrompt? = null
        private var downloader: UpdateHandler? = null
        private var checkCallback: UpdateCheckCallback? = null
        // Empty means the defaults' url is used, and "" is sent when they have none; a blank but
        // non-empty url is sent as it is.
        private var url: String = ""
        private val params = LinkedHashMap<String, Any>()

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun setWifiOnly(wifiOnly: Boolean) = apply { this.wifiOnly = wifiOnly }

        fun setShowDialog(showDialog: Boolean) = apply { this.showDialog = showDialog }

        fun setAutoDownload(autoDownload: Boolean) = apply { this.autoDownload = autoDownload }

        fun setHttpClient(httpClient: HttpClient) = apply { this.httpClient = httpClient }

        fun setParser(parser: UpdateParser) = apply { this.parser = parser }

        fun setErrorCallback(errorCallback: ErrorCallback) = apply { this.errorCallback = errorCallback }

        fun setPrompt(prompt: UpdatePrompt) = apply { this.prompt = prompt }

        /**
         * The prompt of this one check.
         */
        fun setUpdateCheck(prompt: UpdatePrompt) = apply { this.prompt = prompt }

        fun setDownloader(downloader: UpdateHandler) = apply { this.downloader = downloader }

        /**
         * With a check callback the result goes to it and no prompt is shown.
         */
        fun setCheckCallback(checkCallback: UpdateCheckCallback) = apply { this.checkCallback = checkCallback }

        fun setUrl(url: String) = apply { this.url = url }

        fun addParam(key: String, value: Any) = apply { params[key] = value }

        /**
         * Keeps this builder's settings as the defaults of every later check.
         */
        fun init(application: Application) {
            // Only a builder that went through init has an application, so Proxy falls back to the
            // defaults' one for other builders.
            this.application = application
            defaults = this
        }

        /**
         * Sends the check; the answer is parsed and handed to the check callback, else to the
         * prompt, whether or not there is an update. Failures go to the error callback.
         */
        fun start() {
            val base = defaults
            // Throws IllegalStateException when neither this builder nor the defaults set a
            // client; the same goes for the parser below.
            val client = checkNotNull(httpClient ?: base?.httpClient) { "UpdateManager.init was not called" }
            val parser = checkNotNull(parser ?: base?.parser) { "UpdateManager.init was not called" }
            val prompt = prompt ?: base?.prompt ?: DefaultPromptListener()
            val allParams = LinkedHashMap<String, Any>()
            // Defaults go in first so that this check's own params replace keys they share:
            // defaults {a=1,b=2} plus own {b=3} send {a=1,b=3}.
            base?.params?.let { allParams.putAll(it) }
            allParams.putAll(params)
            client.postRequest(url.ifEmpty { base?.url.orEmpty() }, allParams, object : HttpClient.HttpCallback {
                override fun onSuccess(result: String?) {
                    // A null or empty reply fails with 2005, and parse is not called.
                    if (result.isNullOrEmpty()) {
                        reportError(UpdateError(2005))
                        return
                    }
                    // Any Exception from the parser becomes error 2006 carrying its message, and
                    // nothing is shown.
                    val entity: UpdateEntity = try {
                        parser.parse(result)
                    } catch (e: Exception) {
                        reportError(UpdateError(2006, e.message))
                        return
                    }
                    // This builder's callback wins over the defaults'; the prompt resolved above
                    // is still passed to it.
                    val check = checkCallback ?: base?.checkCallback
                    if (check != null) {
                        check.onCheckResult(entity, prompt, PromptEntity())
                    } else {
                        prompt.showPrompt(entity, Proxy(), PromptEntity())
                    }
                }

                override fun onError(throwable: Throwable?) {
                    // A failed request is reported as 2000.
                    reportError(UpdateError(2000, throwable?.message))
                }
            })
        }

        // Logged in every case; with no error callback here or in the defaults, logging is all
        // that happens.
        private fun reportError(error: UpdateError) {
            AppLog.infoDefault("App Update error: ${error.message}")
            (errorCallback ?: defaults?.errorCallback)?.onError(error)
        }

        private inner class Proxy : UpdateProxy {
            /**
             * Order: this builder's context, its own application, then the defaults' application;
             * if all are missing it throws.
             */
            override fun getContext(): Context =
                this@Builder.context ?: application ?: checkNotNull(defaults?.application) { "UpdateManager.init was not called" }

            /**
             * Falls back through this builder's downloader and the defaults' one to
             * AppUpdateNotifier.
             */
            override fun promptUpdate(updateEntity: UpdateEntity, callback: DownloadCallback?) {
                (downloader ?: defaults?.downloader ?: AppUpdateNotifier).startUpdate(updateEntity, callback)
            }
        }
    }
}
