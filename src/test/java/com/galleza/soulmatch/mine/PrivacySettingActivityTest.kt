/*
 * Covers the privacy and notify settings screens. The first test seeds a privacy row, checks that
 * the switches show it, taps the gift switch, and checks both the saved row and a freshly opened
 * screen. The second test taps the notify switch and checks that VibrationSettings flips.
 */
package com.galleza.soulmatch.mine

import android.widget.ImageView
import com.galleza.soulmatch.NotifySettingActivity
import com.galleza.soulmatch.PrivacySettingActivity
import com.galleza.soulmatch.R
import com.galleza.soulmatch.VibrationSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The privacy switches load from the server and a tap saves them; the notify switch is the vibration setting. */
@RunWith(RobolectricTestRunner::class)
class PrivacySettingActivityTest {
    @get:Rule
    val mine = MineServer()

    @Test
    fun aSwitchIsSavedToTheServerAndLoadedBack() {
        // Level 1 makes btn_level selected, and with no gift key btn_gift starts unselected.
        mine.put("privacy", "0", """{"level": 1}""")
        val first = Robolectric.buildActivity(PrivacySettingActivity::class.java).setup().get()
        mine.runUntil { first.findViewById<ImageView>(R.id.btn_level).isSelected }
        assertFalse(first.findViewById<ImageView>(R.id.btn_gift).isSelected)

        first.findViewById<ImageView>(R.id.btn_gift).performClick()
        mine.runUntil { mine.row("privacy", "0")!!.has("gift") }
        // A tap on the gift switch writes gift 1 into user 0's privacy row.
        assertEquals(1, mine.row("privacy", "0")!!.get("gift").asInt)

        // A second, fresh screen must load the saved gift value and show the switch as selected.
        val again = Robolectric.buildActivity(PrivacySettingActivity::class.java).setup().get()
        mine.runUntil { again.findViewById<ImageView>(R.id.btn_gift).isSelected }
    }

    @Test
    fun theNotifySwitchTurnsMessageVibrationOff() {
        val activity = Robolectric.buildActivity(NotifySettingActivity::class.java).setup().get()
        val switch = activity.findViewById<ImageView>(R.id.btn_notify)
        // The current state is read first, so the test holds whatever the default is.
        val before = VibrationSettings.getInstance().isVibrationEnabled()
        switch.performClick()
        mine.runUntil { VibrationSettings.getInstance().isVibrationEnabled() != before }
        // After the flip, the switch's selected state matches the new vibration setting.
        assertEquals(!before, switch.isSelected)
    }
}
