/*
 * Each test starts a local DevServer and points ServerConfig's base URL at it, then runs
 * DownloadTaskExecutor's observable into a TestSubscriber until it ends. The success case serves
 * an archive and compares three things: the saved file, the DownloadResult the observable emits
 * and the result the listener's onFinish got. The failure case asks for a path the server never
 * got, expects exactly one error, and checks that neither the file nor its .tmp partner is left.
 * tearDown sets the base URL back to null because ServerConfig is one shared instance.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.devserver.DevServer
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.observers.TestSubscriber

/**
 * The download the gift and filter resources rest on: the archive comes from the app's server
 * (whatever host the address names) into folder/fileName, and a failed one leaves nothing.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadTaskExecutorTest {
    private lateinit var server: DevServer
    private val folder: File = Files.createTempDirectory("download").toFile()

    @Before
    fun setUp() {
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
    }

    @After
    fun tearDown() {
        server.stop()
        ServerConfig.getInstance().setBaseUrl(null)
        folder.deleteRecursively()
    }

    private fun download(url: String, listener: DownloadEventListener?): TestSubscriber<DownloadResult> {
        val req = ReqDonwloadParam(url).apply {
            this.folder = this@DownloadTaskExecutorTest.folder.absolutePath
            fileName = "res.zip"
        }
        val subscriber = TestSubscriber<DownloadResult>()
        DownloadTaskExecutor.create().buildDownloadObservable(req, listener).subscribe(subscriber)
        // The observable may end on another thread, so the test blocks up to 10 seconds for
        // onCompleted or onError. On a timeout the subscriber has no terminal event, and the
        // assertions that follow fail.
        subscriber.awaitTerminalEvent(10, TimeUnit.SECONDS)
        return subscriber
    }

    @Test
    fun theArchiveIsSavedUnderItsFileName() {
        val bytes = ByteArray(20000) { (it % 251).toByte() }
        server.putFile("/gift/1.zip", bytes)
        var finished: DownloadResult? = null
        val subscriber = download("https://img.cdn.example/gift/1.zip", object : DownloadEventListener() {
            override fun onFinish(result: DownloadResult) {
                finished = result
            }
        })

        subscriber.assertNoErrors()
        val result = subscriber.onNextEvents.single()
        assertTrue(result.isSuccess)
        assertEquals("res.zip", result.fileName)
        assertArrayEquals(bytes, File(folder, "res.zip").readBytes())
        // The listener is handed the same result the observable emits, so the two target paths
        // must match.
        assertEquals(result.targetPath, finished?.targetPath)
    }

    @Test
    fun aMissingArchiveFailsAndLeavesNoFile() {
        val subscriber = download("https://img.cdn.example/gift/none.zip", null)

        assertEquals(1, subscriber.onErrorEvents.size)
        assertFalse(File(folder, "res.zip").exists())
        assertFalse(File(folder, "res.zip.tmp").exists())
    }
}
