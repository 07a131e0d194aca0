/*
 * Checks ToastHelper.showDelayed on Robolectric's paused main looper: two texts are queued at
 * once, nothing shows at 199 ms, and exactly one toast shows at 200 ms, carrying the second text.
 * Only GlobalContext's application is set before queuing.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Error texts go through ToastHelper.showDelayed; a burst of them shows only the last one. */
@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {
    @Test
    public void onlyTheLastTextQueuedWithinTheDelayIsShown() {
        GlobalContext.setApplication(RuntimeEnvironment.getApplication());
        ToastHelper.showDelayed("first");
        ToastHelper.showDelayed("second");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        // Nothing has shown at 199 ms of looper time, so the delay is at least 200 ms, and the
        // earlier text was replaced rather than queued.
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, ShadowToast.shownToastCount());
        TextView text = ShadowToast.getLatestToast().getView()
                .findViewById(com.quavatro.ingkee.base.ui.R.id.toast_text);
        assertEquals("second", text.getText().toString());
    }
}
