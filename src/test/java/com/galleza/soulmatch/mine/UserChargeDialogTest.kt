/*
 * Starts a top-up in UserChargeDialog with the payment app reported as installed, then checks that
 * nothing is credited. The test waits for the payment options, picks that channel, pays, and waits
 * for the server to record the create request. It then checks the order row, that no status notify
 * call was made, and that the wallet holds 0.
 */
package com.galleza.soulmatch.mine

import android.content.pm.PackageInfo
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.galleza.soulmatch.R
import com.galleza.soulmatch.user.charge.UserChargeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A top-up through Alipay: the order is made, the Alipay stand-in answers unpaid and no gold is added. */
@RunWith(RobolectricTestRunner::class)
class UserChargeDialogTest {
    @get:Rule
    val mine = MineServer()

    @Test
    fun anUnpaidOrderAddsNothing() {
        // One payment option: 60 gold for a pay_money of 6.
        mine.put("payments", "1", """{"id": 1, "num": 60, "sys_num": 0, "desc": "", "pay_money": 6}""")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Installing this package name makes the payment app present on the device for the dialog.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        val dialog = UserChargeDialog(activity)
        dialog.show()
        // Waits until the dialog's view model has loaded the payment options from the server.
        mine.runUntil { dialog.vm.list.isNotEmpty() }

        dialog.parent.findViewById<View>(R.id.charge_type_alipay).performClick()
        dialog.parent.findViewById<View>(R.id.charge_pay).performClick()
        // requests() lists each call as method plus path; the create call shows the order was
        // made.
        mine.runUntil { mine.server.requests().contains("POST /api/payment/create") }
        // 300 ms of real time, then one main-looper pass (runUntil with true returns after a
        // single idle), so late answers are handled before the asserts.
        Thread.sleep(300)
        mine.runUntil { true }

        // The order row order-1 stays unpaid, no statusNotify request was made, and the wallet is
        // 0.
        assertFalse(mine.row("orders", "order-1")!!.get("paid").asBoolean)
        assertFalse(mine.server.requests().contains("GET /api/payment/statusNotify"))
        assertEquals(0, mine.row("wallets", "0")!!.get("gold").asInt)
    }
}
