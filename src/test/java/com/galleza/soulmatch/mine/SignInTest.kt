/*
 * Tests the daily sign-in against MineServer's sign_rewards, sign_days and wallets tables. Each
 * test first calls resetDialogQueue, so dialog-queue state left by an earlier test does not hold
 * dialogs back. SignInManager.checkAndShowDialog, or HomeActivity itself, puts SignInDialog on
 * screen; tapping confirm signs in and credits the day's gold. The second test reads DialogQueue's
 * private isIdle field to know when home has finished with the queue, and the third checks that a
 * queued entry that throws does not block the sign-in.
 */
package com.galleza.soulmatch.mine

import android.widget.TextView
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.DialogQueue
import com.galleza.soulmatch.HomeActivity
import com.galleza.soulmatch.QueueDialogBean
import com.galleza.soulmatch.R
import com.galleza.soulmatch.SignApi
import com.galleza.soulmatch.SignInDialog
import com.galleza.soulmatch.SignInManager
import com.galleza.soulmatch.resetDialogQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The daily sign-in: the dialog signs in once, its day's gold is credited, and a second sign-in
 * that day is refused; home offers it until it is made that day.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val mine = MineServer()

    @Test
    fun theDialogSignsInOnceADay() {
        for (day in 1..7) {
            // Day d pays d*10 gold, so a first sign-in (day 1) should credit 10.
            mine.put("sign_rewards", "$day", """{"day": $day, "img": "", "title": "gold", "count": ${day * 10}, "gold": ${day * 10}}""")
        }
        resetDialogQueue()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Should lead to a SignInDialog being added to the activity's fragments.
        SignInManager.checkAndShowDialog(activity) {}
        lateinit var dialog: SignInDialog
        // Waits until a SignInDialog exists and has a view; the lambda also keeps it in dialog for
        // the click.
        mine.runUntil {
            (activity.supportFragmentManager.fragments.firstOrNull { it is SignInDialog } as SignInDialog?)
                ?.also { dialog = it }?.view != null
        }
        dialog.requireView().findViewById<TextView>(R.id.signInConfirm).performClick()
        mine.runUntil { mine.row("sign_days", "0") != null }
        // The wallet holds 10 gold, the day-1 reward.
        assertEquals(10, mine.row("wallets", "0")!!.get("gold").asInt)

        var again: ApiResult<*>? = null
        // Only onFailure is given, so if this second sign-in succeeded, again would stay null and
        // runUntil would time out.
        ApiRequester.request(SignApi::class.java, { getSign() }, onFailure = { again = it })
        mine.runUntil { again != null }
        assertFalse(again!!.isSuccess)
        // The refused attempt leaves the sign-in count at 1.
        assertEquals(1, mine.row("sign_days", "0")!!.get("count").asInt)
    }

    @Test
    fun homeOffersTheSignInUntilItIsMade() {
        mine.put("sign_rewards", "1", """{"day": 1, "img": "", "title": "gold", "count": 30, "gold": 30}""")
        resetDialogQueue()
        // Read with a null receiver, so isIdle is a static field of DialogQueue.
        val idle = DialogQueue::class.java.getDeclaredField("isIdle").apply { isAccessible = true }
        // The same intent, opening the timeline tab, is used for both home screens.
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra(HomeActivity.EXTRA_TAB, "timeline")
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        lateinit var dialog: SignInDialog
        mine.runUntil {
            (home.supportFragmentManager.fragments.firstOrNull { it is SignInDialog } as SignInDialog?)
                ?.also { dialog = it }?.view != null
        }
        dialog.requireView().findViewById<TextView>(R.id.signInConfirm).performClick()
        // Waits until the 30 gold is credited and the queue is idle again.
        mine.runUntil { mine.row("wallets", "0")?.get("gold")?.asInt == 30 && idle.getBoolean(null) }

        val again = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // Once the second home has gone through the queue, no SignInDialog must have been added.
        mine.runUntil { idle.getBoolean(null) }
        assertNull(again.supportFragmentManager.fragments.firstOrNull { it is SignInDialog })
    }

    @Test
    fun aQueuedDialogThatFailsToBuildDoesNotHoldBackTheSignIn() {
        mine.put("sign_rewards", "1", """{"day": 1, "img": "", "title": "gold", "count": 30, "gold": 30}""")
        resetDialogQueue()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // This entry's builder throws, yet the sign-in dialog queued after it must still reach the
        // screen.
        DialogQueue.enqueue(QueueDialogBean(0) { _, _ -> throw IllegalStateException("no window for the dialog") })
        SignInManager.checkAndShowDialog(activity) {}
        mine.runUntil {
            (activity.supportFragmentManager.fragments.firstOrNull { it is SignInDialog } as SignInDialog?)?.view != null
        }
    }
}
