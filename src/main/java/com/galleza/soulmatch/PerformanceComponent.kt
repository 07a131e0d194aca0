/*
 * Application module that sets up out-of-memory monitoring when the app is created. The setup runs
 * on an RxJava io thread, so app creation does not wait for it, and its outcome goes to
 * InitSuccessAction or InitErrorAction. Heap reports produced later reach HeapReportHandler, which
 * reads them back through readReport.
 */
package com.galleza.soulmatch

import android.app.Application
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import java.nio.charset.Charset
import okhttp3.internal.closeQuietly
import okhttp3.internal.readBomAsCharset
import okio.BufferedSource
import rx.Single
import rx.schedulers.Schedulers

object PerformanceComponent : ApplicationModule() {

    override fun onAppCreate(app: Application) {
        super.onAppCreate(app)
        initAsync(app)
    }

    private fun initAsync(app: Application) {
        Single.create<Boolean> { subscriber ->
            try {
                // An exception thrown during setup is passed to onError and ends up logged by
                // InitErrorAction.
                setupOom(app)
                subscriber.onSuccess(true)
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }.subscribeOn(Schedulers.io()).subscribe(InitSuccessAction, InitErrorAction)
    }

    private fun setupOom(app: Application) {
        KoomManager.init(app)
        setupKoomConfig(app)
        KoomManager.getInstance().applyOffset(HeapReportHandler)
    }

    private fun setupKoomConfig(app: Application) {
        // Reports are kept in a koom folder under the cache directory; threshold and count are
        // passed as given.
        val config = OomMonitorConfig
            .Builder()
            .setThreshold(85F)
            .setDirPath(app.cacheDir.absolutePath + "/koom")
            .setMaxCount(3)
            .build()
        KoomManager.getInstance().addListener(config)
    }

    internal fun readReport(source: BufferedSource): String {
        return try {
            val charset = Charset.defaultCharset()
            // A byte-order mark, if present, picks the charset, otherwise the platform default is
            // used; any failure yields an empty string and the source is always closed.
            source.readString(source.readBomAsCharset(charset))
        } catch (e: Exception) {
            AppLog.error("Read report str failed, ${e.message}")
            ""
        } finally {
            source.closeQuietly()
        }
    }

    @TrackEvent(key = "oom_heap_report", type = LogType.Quality, upload = false)
    class TrackOOMHeapReport : ProguardKeep {
        var heapReport: String? = null
    }
}
