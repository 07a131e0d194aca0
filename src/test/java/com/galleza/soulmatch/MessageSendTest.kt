package com.galleza.soulmatch

import android.os.Looper
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.http.ApiV2MessageSendBean
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A send the server refuses, or that reaches no server, ends in onError and never in onSuccess. */
@RunWith(RobolectricTestRunner::class)
class MessageSendTest {

    private fun send(): kotlin.Pair<ApiV2MessageSendBean?, Boolean> {
        var error: ApiV2MessageSendBean? = null
        var failed = false
        var succeeded = false
        val job: Job = ImCenter.sendMessage(MessageBean(receiverUserId = 0), IMMessageContent(), "",
            { succeeded = true }, { error = it; failed = true })
        repeat(500) {
            if (job.isCompleted) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(false, succeeded)
        return error to failed
    }

    @Test
    fun refusedAndUnreachableSendsFail() {
        val server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        val (refused, failed) = send()
        assertEquals(true, failed)
        assertEquals(true, refused!!.errorCode != 0 && refused.errorCode != 5005)
        server.stop()

        val (none, unreachable) = send()
        assertEquals(true, unreachable)
        assertNull(none)
        ServerConfig.getInstance().setBaseUrl(null)
    }
}
