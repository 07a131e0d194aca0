/*
 * Checks that WebpPlayerDialog ends up in the fragment manager under its class name, with its
 * webp_player view and its player set. The first test reaches it through LabActivity's button. The
 * second test shows it on a plain FragmentActivity and then recreates that activity, so the
 * restored fragment must rebuild its dialog view. The main looper is idled after each step so
 * pending fragment transactions run before the lookup.
 */
package com.galleza.soulmatch.lab

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The lab's "Play WebP" entry shows WebpPlayerDialog with the say_hi animation's player. */
@RunWith(RobolectricTestRunner::class)
class WebpPlayerDialogTest {

    @Test
    fun theLabEntryShowsThePlayer() {
        val lab = Robolectric.buildActivity(LabActivity::class.java).setup().get()
        lab.findViewById<android.view.View>(R.id.goto_webp_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The lookup works only because the dialog is added with its class name as tag.
        val dialog = lab.supportFragmentManager.findFragmentByTag(WebpPlayerDialog::class.java.name) as WebpPlayerDialog
        assertNotNull(dialog.dialog?.findViewById(R.id.webp_player))
        assertNotNull(dialog.player)
    }

    @Test
    fun thePlayerIsShownAgainWhenItsActivityIsRecreated() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        WebpPlayerDialog(controller.get()).showPlayer()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate() destroys the activity and builds a new one, and the fragment must come back
        // in the new activity's manager.
        val activity = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(WebpPlayerDialog::class.java.name) as WebpPlayerDialog
        assertNotNull(dialog.dialog?.findViewById(R.id.webp_player))
    }
}
