/*
 * Exercises MiddleGroundComponent's upload of behavior records against a local DevServer, counting
 * the rows stored in its "behaviors" table. setUp sets the app context and points ServerConfig at
 * the server; tearDown stops the server and clears the base URL.
 */
package com.galleza.soulmatch

import android.os.Looper
import com.galleza.soulmatch.devserver.DevServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Behavior records are uploaded in batches; a batch the server did not take is sent again. */
@RunWith(RobolectricTestRunner::class)
class MiddleGroundComponentTest {
    private lateinit var server: DevServer

    @Before
    fun setUp() {
        GlobalContext.setAppContext(RuntimeEnvironment.getApplication())
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
    }

    @After
    fun tearDown() {
        server.stop()
        ServerConfig.getInstance().setBaseUrl(null)
    }

    /**
     * Builds n records that differ only in their index, given both as text and as a number.
     */
    private fun records(n: Int) = Array(n) {
        MiddleGroundComponent.newBehavior("discRec", "show", "{}", "$it", it, "", "")
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms, until the server holds count rows.
     * On timeout it returns quietly, leaving the assertion after it to fail.
     */
    private fun waitForStored(count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (server.table("behaviors").size < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theBufferIsUploadedOnceItHoldsMoreThanAHundred() {
        MiddleGroundComponent.enqueue(true, *records(100))
        shadowOf(Looper.getMainLooper()).idle()
        // A buffer of exactly 100 is not uploaded; the 101st record below gets all of them stored.
        assertEquals(0, server.table("behaviors").size)

        MiddleGroundComponent.enqueue(true, *records(1))
        waitForStored(101)
        assertEquals(101, server.table("behaviors").size)
    }

    @Test
    fun aFailedUploadIsKeptForTheNextFlush() {
        // Points uploads at port 1 on the loopback address, where the test expects the request to
        // fail.
        ServerConfig.getInstance().setBaseUrl("http://127.0.0.1:1")
        MiddleGroundComponent.enqueue(false, *records(3))
        MiddleGroundComponent.flush()
        // This is a fixed 2 s wait, not a poll, because there is no stored count to watch while
        // the upload fails.
        val end = System.currentTimeMillis() + 2_000
        // the failed request puts the records back
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        MiddleGroundComponent.flush()
        waitForStored(3)
        assertEquals(3, server.table("behaviors").size)
    }
}
