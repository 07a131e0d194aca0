/*
 * Seeds a HomeServer with users 1 to 45, odd ids carrying 1 and even ids 0, calls RecommendApi
 * through launchRequest, and compares the returned ids. fetch waits with home.until until
 * onSuccess has stored them. Pages of one session follow each other, and a new session id starts
 * again from the first page.
 */
package com.galleza.soulmatch.home

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.RecommendApi
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.model.ApiUserRecommendBean
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Discover's lists come from the users the server holds, less the caller: filtered by gender,
 * paged by session (a new session starts over), the nearby list by distance.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverListTest {
    /**
     * User 1 is the caller and is never listed.
     */
    private val home = HomeServer(*(1..45).map { it to it % 2 }.toTypedArray())

    @After
    fun tearDown() = home.stop()

    private fun fetch(call: suspend RecommendApi.() -> ApiResult<ApiUserRecommendBean>): List<Int> {
        var ids: List<Int>? = null
        launchRequest(RecommendApi::class.java, { call() }, onSuccess = { ids = it.data!!.users.map { u -> u.id } })
        home.until { ids != null }
        return ids!!
    }

    @Test
    fun recommendPagesByGenderAndStartsOverOnANewSession() {
        val evens = (2..40 step 2).toList()
        // The first page is twenty users: the evens 2 to 40.
        assertEquals(evens, fetch { apiUserRecommend(0, sessionId = "a", ydToken = "") })
        // The second page of session "a" holds what is left, 42 and 44.
        assertEquals(listOf(42, 44), fetch { apiUserRecommend(0, sessionId = "a", ydToken = "") })
        assertEquals(emptyList<Int>(), fetch { apiUserRecommend(0, sessionId = "a", ydToken = "") })
        assertEquals(evens, fetch { apiUserRecommend(0, sessionId = "b", ydToken = "") })
        // -1 takes both values: the first twenty are 2 to 21, with 1 left out as the caller.
        assertEquals((2..21).toList(), fetch { apiUserRecommend(-1, sessionId = "c", ydToken = "") })
    }

    @Test
    fun nearbyHoldsOnlyLocatedUsersNearestFirst() {
        // Locations only for the odd users 1, 3, 5 and 7, all at longitude 120.0.
        for ((id, lat) in listOf(1 to 30.0, 3 to 31.5, 5 to 30.1, 7 to 30.9)) {
            home.server.table("locations")[id.toString()] = JsonObject().apply {
                addProperty("latitude", "$lat"); addProperty("longitude", "120.0")
            }
        }
        // Located users carrying 1, less caller 1, nearest to latitude 30.0 first: 5 is 0.1 away,
        // 7 is 0.9 and 3 is 1.5.
        assertEquals(listOf(5, 7, 3), fetch { apiUserRecommendV2(1, 30.0f, 120.0f, sessionId = "n", ydToken = "") })
        // No even user has a location, so asking for 0 gives nothing.
        assertEquals(emptyList<Int>(), fetch { apiUserRecommendV2(0, 30.0f, 120.0f, sessionId = "m", ydToken = "") })
    }
}
