/*
 * Checks that the button on VerifyingFragment finishes the activity hosting it. A bare
 * FragmentActivity hosts the fragment in its content frame, and the commit is synchronous so the
 * fragment's view exists before the click. The main looper is drained after the click in case the
 * finish is posted.
 */
package com.galleza.soulmatch.user.idcard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galleza.soulmatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "verifying" page's button closes the whole ID card screen. */
@RunWith(RobolectricTestRunner.class)
public class VerifyingFragmentTest {

    @Test
    public void theButtonFinishesTheHostActivity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VerifyingFragment fragment = new VerifyingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Checked first, so the last assertion proves that the click, not setup, finished the
        // activity.
        assertFalse(activity.isFinishing());

        fragment.requireView().findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }
}
