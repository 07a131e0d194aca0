package com.galleza.soulmatch

import android.app.Application
import com.quavatro.ingkee.tracker.Trackers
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
                ApiHostManager.getInstance().getHostUrl("LINK_TIME_GETCONFIG")
            // The query string and current session are appended after an unconditional "?". The
            // host URL must carry no query of its own.
            timestampUrl += "?" +
                    AtomManager.getInstance().buildQueryString() +
                    "&session=" + ServerSelector.defaultStatus.session
            AppLog.debug(formatLogMessage("dns config url:$timestampUrl"))
            return timestampUrl
        }

    val dnsConfigUrl: String
        get() {
            val timestampUrl =
                ApiHostManager.getInstance().getHostUrl("LINK_TIME_GETCONFIG")
            AppLog.debug(formatLogMessage("dns config url without param:$timestampUrl"))
            return timestampUrl
        }

    fun initTrackers(application: Application) {
        Trackers.getInstance().init(application, TrackerConfigImpl())
    }
}
