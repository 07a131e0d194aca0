/*
 * Checks VoiceSignatureView on the signed-in user's own profile. setUserUid and
 * setLikeAndSignature are called twice in a row with the same data. Each round must show the likes
 * and the duration and hide the record control.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.view.ViewGroup
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.http.UserLikeBean
import com.galleza.soulmatch.http.UserSignatureBean
import com.quavatro.ingkee.entity.account.LoginResultModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The profile's voice signature shows the likes and the duration it is given. */
@RunWith(RobolectricTestRunner::class)
class VoiceSignatureViewTest {
    @After
    fun tearDown() {
        // UserManager is a process-wide singleton, so the login made in the test is undone before
        // other tests run.
        UserManager.getInstance().logout()
    }

    @Test
    fun theSameDataGivenAgainAfterSetUserUidIsShownAgain() {
        UserManager.getInstance().login(LoginResultModel().apply { uid = 20; session = "s20" })
        val view = VoiceSignatureView(RuntimeEnvironment.getApplication())
        view.layoutParams = ViewGroup.LayoutParams(0, 0)
        // The second pass repeats identical input, and that input must not be skipped as
        // unchanged.
        repeat(2) {
            view.setUserUid(20)
            view.setLikeAndSignature(UserLikeBean(0, 9), UserSignatureBean(1, "a.aac", 3.6f, 1))
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.likes).visibility)
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.duration).visibility)
            assertEquals(View.GONE, view.findViewById<View>(R.id.record).visibility)
        }
    }
}
