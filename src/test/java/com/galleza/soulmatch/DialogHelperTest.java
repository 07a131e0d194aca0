/*
 * Checks that DialogHelper.show puts a dialog on screen only while its activity is alive, and that
 * DialogHelper.dismiss takes it down again. Both activities are built and driven to resumed by
 * Robolectric's setup(), and the second is finished before its dialog is created, so show must
 * refuse it.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Results that arrive after their page closed must not show a dialog on it. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void showsOnALivePageAndSkipsAFinishingOne() {
        Activity live = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog shown = new Dialog(live);
        DialogHelper.show(shown);
        assertTrue(shown.isShowing());
        DialogHelper.dismiss(shown);
        assertFalse(shown.isShowing());

        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        Dialog late = new Dialog(finishing);
        DialogHelper.show(late);
        assertFalse(late.isShowing());
    }
}
