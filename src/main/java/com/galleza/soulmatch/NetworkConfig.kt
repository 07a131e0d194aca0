package com.galleza.soulmatch

import android.app.Application
import com.quavatro.ingkee.tracker.Trackers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

object NetworkConfig {

    /**
     * Reads and writes get 20 s each; connecting gets 10 s.
     */
    private const val READ_TIME_OUT_MILLISECONDS = 20000
    private const val WRITE_TIME_OUT_MILLISECONDS = 20000
    private const val TIME_OUT_MILLISECONDS = 10000

    /**
     * Returns a new builder on each call, so callers can add settings without affecting other
     * clients.
     */
    fun createClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder().run {
        // OkHttp calls run on the shared I/O pool instead of OkHttp's own executor.
        dispatcher(Dispatcher(SharedExecutors.IO_POOL.get()))
        connectTimeout(TIME_OUT_MILLISECONDS.toLong(), TimeUnit.MILLISECONDS)
        readTimeout(READ_TIME_OUT_MILLISECONDS.toLong(), TimeUnit.MILLISECONDS)
        writeTimeout(WRITE_TIME_OUT_MILLISECONDS.toLong(), TimeUnit.MILLISECONDS)
        this
    }

    val dnsConfigUrlWithParams: String
        get() {
            var timestampUrl =
                HostConfigManager.getInstance().getHostUrl("LINK_TIME_GETCONFIG")
            // The query string and current session are appended after an unconditional "?". The
            // host URL must carry no query of its own.
            timestampUrl += "?" +
                    AtomManager.getInstance().getAtomQuery() +
                    "&session=" + ConnSession.defaultStatus.defaultSession
            AppLog.debug(formatLogMessage("dns config url:$timestampUrl"))
            return timestampUrl
        }

    val dnsConfigUrl: String
        get() {
            val timestampUrl =
                HostConfigManager.getInstance().getHostUrl("LINK_TIME_GETCONFIG")
            AppLog.debug(formatLogMessage("dns config url without param:$timestampUrl"))
            return timestampUrl
        }

    fun initTrackers(application: Application) {
        Trackers.getInstance().init(application, TrackerConfigImpl())
    }

    /**
     * The API layer's hooks: how its OkHttp client is made from [createClientBuilder]'s builder,
     * what a failed request does, which parsed responses count as success, and the hosts its
     * URLs are built on. Set by NetworkComponent at app create.
     */
    @Volatile
    private var clientFactory: ((OkHttpClient.Builder) -> OkHttpClient)? = null

    @Volatile
    private var client: OkHttpClient? = null

    @Volatile
    private var failureHandler: ((Throwable) -> Unit)? = null

    @Volatile
    private var successHandler: (Any?) -> Boolean = { true }

    private val hostMap = ConcurrentHashMap<String, String>()

    @Volatile
    private var defaultHostKey: String? = null

    fun setOkHttpBuilder(factory: (OkHttpClient.Builder) -> OkHttpClient) {
        clientFactory = factory
        client = null
    }

    /**
     * The client made by the factory set last (a plain one from [createClientBuilder] while none
     * is set), built once and then shared.
     */
    fun getClient(): OkHttpClient = client ?: synchronized(this) {
        client ?: (clientFactory?.invoke(createClientBuilder()) ?: createClientBuilder().build()).also { client = it }
    }

    fun setFailureHandler(handler: (Throwable) -> Unit) {
        failureHandler = handler
    }

    fun onFailure(error: Throwable) {
        failureHandler?.invoke(error)
    }

    fun setSuccessHandler(handler: (Any?) -> Boolean) {
        successHandler = handler
    }

    fun isSuccess(response: Any?): Boolean = successHandler(response)

    /**
     * Replaces the hosts by key ("APP_HOST", "UPLOAD_HOST", ...); an empty host is left out, so
     * the key keeps its earlier host. defaultKey names the host of URLs that name none.
     */
    fun updateHostMap(hosts: Map<String, String>, defaultKey: String) {
        hosts.forEach { (key, host) -> if (host.isNotEmpty()) hostMap[key] = host }
        defaultHostKey = defaultKey
    }

    /**
     * The host for key, or the default key's host for null; null when none is known.
     */
    fun getHost(key: String? = null): String? = (key ?: defaultHostKey)?.let { hostMap[it] }
}
