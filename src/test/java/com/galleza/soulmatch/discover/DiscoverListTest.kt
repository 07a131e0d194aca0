package com.galleza.soulmatch.discover

import android.os.Looper
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.RecommendApi
import com.galleza.soulmatch.ServerConfig
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.model.ApiUserRecommendBean
import com.google.gson.JsonObject
import com.quavatro.ingkee.entity.account.LoginResultModel
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Discover lists come from the users the server holds: filtered by gender, paged by session. */
@RunWith(RobolectricTestRunner::class)
class DiscoverListTest {
    private lateinit var server: DevServer

    @Before
    fun setUp() {
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        UserManager.getInstance().saveLoginResult(LoginResultModel().apply { uid = 1; session = "s" })
        for (id in 1..45) {
            server.table("users")[id.toString()] = JsonObject().apply {
                addProperty("id", id); addProperty("nick", "u$id"); addProperty("gender", (id % 2).toString())
            }
        }
    }

    @After
    fun tearDown() {
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    private fun fetch(call: suspend RecommendApi.() -> ApiResult<ApiUserRecommendBean>): List<Int> {
        var ids: List<Int>? = null
        val job: Job = launchRequest(RecommendApi::class.java, { call() }, onSuccess = { ids = it.data!!.users.map { u -> u.id } },
            onFailure = { ids = listOf(-it.errorCode) })
        repeat(500) { if (!job.isCompleted) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        return ids!!
    }

    @Test
    fun recommendPagesByGenderAndStartsOverOnANewSession() {
        val evens = (2..40 step 2).toList()
        assertEquals(evens, fetch { apiUserRecommend(0, sessionId = "a", ydToken = "") })
        assertEquals(listOf(42, 44), fetch { apiUserRecommend(0, sessionId = "a", ydToken = "") })
        assertEquals(emptyList<Int>(), fetch { apiUserRecommend(0, sessionId = "a", ydToken = "") })
        assertEquals(evens, fetch { apiUserRecommend(0, sessionId = "b", ydToken = "") })
        assertEquals(20, fetch { apiUserRecommend(-1, sessionId = "c", ydToken = "") }.size)
    }

    @Test
    fun nearbyHoldsOnlyLocatedUsersNearestFirst() {
        for ((id, lat) in listOf(3 to 31.5, 5 to 30.1, 7 to 30.9)) {
            server.table("locations")[id.toString()] = JsonObject().apply { addProperty("latitude", "$lat"); addProperty("longitude", "120.0") }
        }
        assertEquals(listOf(5, 7, 3), fetch { apiUserRecommendV2(1, 30.0f, 120.0f, sessionId = "n", ydToken = "") })
        assertEquals(emptyList<Int>(), fetch { apiUserRecommendV2(0, 30.0f, 120.0f, sessionId = "m", ydToken = "") })
    }
}
