/*
 * Leaves 10000 marker bytes where the download will land, serves a 30000-byte file, and enqueues
 * the download through DownloadWorker's singleton, which is init()ed first. The loop waits up to
 * about five seconds for onSuccess, running the main looper each round so callbacks posted to it
 * can run. The file must then hold the kept bytes followed by only the server's bytes from offset
 * 10000 on. A restart from zero, or a prefix rewritten with server bytes, both fail the
 * comparison.
 */
package com.galleza.soulmatch

import android.os.Looper
import com.galleza.soulmatch.devserver.DevServer
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The download service's worker continues a file from what an earlier run left on disk. */
@RunWith(RobolectricTestRunner::class)
class DownloadWorkerResumeTest {
    @Test
    fun aPartlyDownloadedFileIsContinuedFromItsEnd() {
        val server = DevServer.start(0)
        val dir = Files.createTempDirectory("resume").toFile()
        try {
            val bytes = ByteArray(30000) { (it % 251).toByte() }
            server.putFile("/voice/accompany.mp3", bytes)
            val kept = ByteArray(10000) { 7 } // the part a paused download left
            File(dir, "accompany.mp3").writeBytes(kept)
            val url = server.baseUrl() + "/voice/accompany.mp3"
            var done: DownloadInfo? = null
            DownloadWorker.getInstance().init()
            DownloadWorker.getInstance().enqueue("accompany.mp3", url, dir.path, object : BaseRequest(url) {},
                object : DownloadObserver() {
                    override fun onStart(request: DownloadInfo) {}
                    override fun onSuccess(request: DownloadInfo) { done = request }
                    override fun onFailure(request: DownloadInfo, response: String?, ex: Exception?) {}
                })
            for (i in 0 until 500) {
                if (done != null) break
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }

            assertNotNull(done)
            assertArrayEquals(kept + bytes.copyOfRange(10000, 30000), File(dir, "accompany.mp3").readBytes())
        } finally {
            server.stop()
            dir.deleteRecursively()
        }
    }
}
