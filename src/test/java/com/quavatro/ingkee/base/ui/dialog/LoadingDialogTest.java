package com.quavatro.ingkee.base.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pages build the loading dialog and only dismiss it when their request ends, so the builder
 * must hand back a dialog that is already showing; a non-cancelable one stays through back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void builderShowsTheDialogAndBackOnlyClosesACancelableOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LoadingDialog fixed = new LoadingDialog.Builder(activity).setCancelable(false).build();
        assertTrue(fixed.isShowing());
        fixed.onBackPressed();
        assertTrue(fixed.isShowing());

        LoadingDialog cancelable = new LoadingDialog.Builder(activity).create();
        cancelable.onBackPressed();
        assertFalse(cancelable.isShowing());
    }
}
