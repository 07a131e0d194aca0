/*
 * Sends a gift with GiftSender through MineServer and checks both outcomes against the wallet.
 * send() waits for either callback and returns the pair (success bean, failure bean). A balance
 * just below the cost must be refused with nothing recorded, and one equal to the cost must be
 * spent to zero.
 */
package com.galleza.soulmatch.mine

import com.galleza.soulmatch.GiftSender
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.http.GiftSendBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A gift is paid from the sender's balance: refused (701) when it is short, kept when it is paid. */
@RunWith(RobolectricTestRunner::class)
class GiftSendTest {
    @get:Rule
    val mine = MineServer()

    /**
     * Both callbacks set done; runUntil throws "timed out" if neither arrives within 1000 rounds.
     */
    private fun send(): Pair<GiftSendBean?, GiftSendBean?> {
        var sent: GiftSendBean? = null
        var failed: GiftSendBean? = null
        var done = false
        // Gift 5 costs 10 gold and num is 3, so one send costs 30 gold.
        GiftSender.sendToUser(42, GiftBean(id = 5, gold = 10, type = 0).apply { num = 3 },
            success = { sent = it; done = true }, fail = { failed = it; done = true })
        mine.runUntil { done }
        return sent to failed
    }

    @Test
    fun aGiftIsRefusedForAShortBalanceAndSentWhenPaid() {
        mine.put("gifts", "5", """{"id": 5, "name": "Rose", "gold": 10}""")
        mine.put("wallets", "0", """{"gold": 29, "point": 0}""")
        // 29 gold is short of 30, so the failure bean carries error 701.
        assertEquals(701, send().second!!.dmError)
        assertTrue(mine.server.table("gifts_sent").isEmpty())

        mine.put("wallets", "0", """{"gold": 30, "point": 0}""")
        // With exactly 30 gold the send succeeds, the wallet drops to 0, and the first gifts_sent
        // row (key 1) records recipient 42.
        assertEquals(5, send().first!!.msg.giftId)
        assertEquals(0, mine.row("wallets", "0")!!.get("gold").asInt)
        assertEquals(42, mine.row("gifts_sent", "1")!!.get("to").asInt)
    }
}
