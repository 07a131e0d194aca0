/*
 * Points the app's base URL at a local DevServer whose "gifts" table gets three gifts before each
 * test. The tests then drive GiftResourceManager's fetches and poll the main looper until the id
 * lookup fills. Gifts 7 and 9 carry bz_type 1 and gift 11 carries 1002; the normal fetch must list
 * only the first two, and the family fetch must add the third. One test queues a gift of an
 * unknown resource id on GiftPlayQueue and checks that nothing is left playing. tearDown stops the
 * server and clears the base URL.
 */
package com.galleza.soulmatch

import android.os.Looper
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.view.SpineControlView
import com.galleza.soulmatch.view.VideoGiftControlView
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The gift lookup the chat and gift screens use is filled from the server's gift list. */
@RunWith(RobolectricTestRunner::class)
class GiftResourceManagerTest {
    private lateinit var server: DevServer

    @Before
    fun setUp() {
        GlobalContext.setAppContext(RuntimeEnvironment.getApplication())
        // The server is started before its address is handed to ServerConfig, because baseUrl is
        // read from the running server.
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        gift(7, "rose", 10, 1)
        gift(9, "car", 520, 1)
        gift(11, "family ring", 99, 1002)
    }

    @After
    fun tearDown() {
        server.stop()
        ServerConfig.getInstance().setBaseUrl(null)
    }

    /**
     * Rows are keyed by the id as a string, and group is stored as bz_type; gift 11's 1002 keeps
     * it out of the normal list asserted below.
     */
    private fun gift(id: Int, name: String, gold: Int, group: Int) {
        server.table("gifts")[id.toString()] = JsonObject().apply {
            addProperty("id", id)
            addProperty("name", name)
            addProperty("gold", gold)
            addProperty("bz_type", group)
        }
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms so callbacks posted there run. On
     * timeout it returns quietly, and the assertions that follow report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theNormalGiftsAreLookedUpByIdWithTheDearestGold() {
        GiftResourceManager.fetchNormalGifts()
        waitFor { GiftResourceManager.getGiftById(9) != null }

        assertEquals("rose", GiftResourceManager.getGiftById(7)?.name)
        // Only the two bz_type 1 gifts appear, in id order 7 then 9.
        assertEquals(listOf(7, 9), GiftResourceManager.getNormalGifts().map { it.id })
        // 520 is the car's gold, the larger of the two normal gifts' 10 and 520; the family gift's
        // 99 plays no part.
        assertEquals(520, GiftResourceManager.getMaxGold())
    }

    @Test
    fun aQueuedGiftOfNoKnownKindIsSkippedSoTheNextGiftsStillPlay() {
        val context = RuntimeEnvironment.getApplication()
        // Real spine and video control views are built on the application context.
        val player = GiftPlayQueue(SpineControlView(context), VideoGiftControlView(context))
        // The queue knows no kind for this giftResId. After one idle it must not still be playing,
        // or later gifts would wait behind it.
        player.addGift(GiftBean(id = 7).apply { giftResId = 12345 })
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(player.isPlaying)
    }

    @Test
    fun aGroupsGiftsJoinTheLookup() {
        // The family fetch fills the same id lookup used by getGiftById.
        GiftResourceManager.fetchFamilyGifts()
        waitFor { GiftResourceManager.getGiftById(11) != null }

        assertEquals(99, GiftResourceManager.getGiftById(11)?.gold)
    }
}
