/*
 * Calls launchRequest with a Retrofit interface against a local DevServer and waits for the
 * returned Job by polling it while idling the main looper. The first update stores uid 9 with nick
 * "Bo" and gets the profile back in ApiResult.data. The second asks for the same nick for uid 10
 * and must reach onFailure with error code 1001, never onSuccess.
 */
package com.galleza.soulmatch

import android.os.Looper
import com.galleza.soulmatch.devserver.DevServer
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.http.Body
import retrofit2.http.POST

/** A Retrofit service call started with launchRequest gets the server's envelope back. */
@RunWith(RobolectricTestRunner::class)
class LaunchRequestTest {
    class User(val id: Int = 0, val nick: String? = null)

    interface ProfileApi {
        @POST("api/user/update_info")
        suspend fun updateInfo(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResult<User>
    }

    private lateinit var server: DevServer

    @Before
    fun setUp() {
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
    }

    @After
    fun tearDown() {
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    /**
     * Returns once the job completes, after at most 500 polls 10 ms apart; a timeout is left to
     * the assertions.
     */
    private fun await(job: Job) {
        repeat(500) {
            if (job.isCompleted) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun storedProfileComesBackAndATakenNickFails() {
        var saved: User? = null
        // The block gets the service both as receiver and as argument, so this call uses the
        // receiver form and the next uses `it`.
        await(launchRequest(ProfileApi::class.java, { updateInfo(mapOf("uid" to 9, "nick" to "Bo")) },
            onSuccess = { saved = it.data }))
        assertEquals(9, saved?.id)
        assertEquals("Bo", saved?.nick)

        var failure: ApiResult<User>? = null
        var other: User? = null
        await(launchRequest(ProfileApi::class.java, { it.updateInfo(mapOf("uid" to 10, "nick" to "Bo")) },
            onSuccess = { other = it.data }, onFailure = { failure = it }))
        assertNull(other)
        // The taken nick comes back as errorCode 1001.
        assertEquals(1001, failure?.errorCode)
    }
}
