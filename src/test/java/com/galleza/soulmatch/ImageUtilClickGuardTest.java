package com.galleza.soulmatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fast-click guard that every click listener asks before it starts its work. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilClickGuardTest {
    private static View newView() {
        return new View(RuntimeEnvironment.getApplication());
    }

    @Test
    public void secondClickInsideTheWindowIsRefusedPerView() {
        View view = newView();
        View other = newView();
        assertFalse(ImageUtil.isDoubleClick(view));
        assertTrue(ImageUtil.isDoubleClick(view));
        // Each view has its own window.
        assertFalse(ImageUtil.isDoubleClick(other));
    }

    @Test
    public void windowCountsFromTheLastAcceptedClick() throws InterruptedException {
        View view = newView();
        assertFalse(ImageUtil.isDoubleClick(view, 1000));
        Thread.sleep(600);
        // Refused, and the refused click does not restart the window.
        assertTrue(ImageUtil.isDoubleClick(view, 1000));
        Thread.sleep(600);
        assertFalse(ImageUtil.isDoubleClick(view, 1000));
    }
}
