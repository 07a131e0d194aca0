/*
 * Buys a medal through PrivilegeGoodsDetailDialog twice against MineServer. buy() builds the
 * dialog from the shared goods JSON, waits for its view and taps confirm. 49 gold must be refused,
 * open UserChargeDialog and write no owned row; 50 gold must write the owned row and leave the
 * wallet at 0.
 */
package com.galleza.soulmatch.mine

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galleza.soulmatch.PrivilegeGoodsDetailDialog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.getGson
import com.galleza.soulmatch.http.ApiUserMedalGoodsBean
import com.galleza.soulmatch.user.charge.UserChargeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A medal from the privilege store: a short balance is refused and opens the top-up, a paid one is
 * owned. (The privilege page itself reads the user from ObjectBox, which has no Arm library: no
 * test opens it.)
 */
@RunWith(RobolectricTestRunner::class)
class PrivilegeGoodsDetailDialogTest {
    @get:Rule
    val mine = MineServer()

    /**
     * Medal 9 with a single price of 50 for 7 days, paid in currency type 0; the same JSON seeds
     * the server row and the dialog's bean.
     */
    private val goods = """{"type": 1, "medal_id": 9, "medal_name": "Star", "medal_url": "", "privilege_desc": "",
        "gain_desc": "", "gain_way": "", "button_desc": "", "currency_type": 0, "prices": [{"day": 7, "price": 50}],
        "link_type": 0, "link_url": "", "expired": 0}"""

    /**
     * Waits until the dialog's view exists, since the confirm button lives in dialog.parent.
     */
    private fun buy(activity: AppCompatActivity) {
        val dialog = PrivilegeGoodsDetailDialog(activity, getGson().fromJson(goods, ApiUserMedalGoodsBean::class.java)) {}
        dialog.show()
        mine.runUntil { dialog.view != null }
        dialog.parent.findViewById<TextView>(R.id.btnConfirm).performClick()
    }

    @Test
    fun aMedalIsRefusedForAShortBalanceAndOwnedWhenPaid() {
        mine.put("medal_goods", "9", goods)
        // 49 gold is one short of the price of 50.
        mine.put("wallets", "0", """{"gold": 49, "point": 0}""")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        buy(activity)
        mine.runUntil { activity.supportFragmentManager.fragments.any { it is UserChargeDialog } }
        // No owned row is written for the refused purchase.
        assertNull(mine.row("owned", "0:10:9"))

        mine.put("wallets", "0", """{"gold": 50, "point": 0}""")
        // The second purchase runs in a newly built host activity.
        buy(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        mine.runUntil { mine.row("owned", "0:10:9") != null }
        // 50 gold minus the price of 50 leaves 0.
        assertEquals(0, mine.row("wallets", "0")!!.get("gold").asInt)
    }
}
