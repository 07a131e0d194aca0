package com.galleza.soulmatch;

import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

/**
 *
 * Helper for accessing {@link AccessibilityEvent}
 *
 */
public final class AccessibilityEventCompat {

    /**
     * Sets which change types of the source node triggered sending this event.
     *
     * @param contentChangeTypes The change types.
     */
    public static void setContentChangeTypes(AccessibilityEvent event, int contentChangeTypes) {
        // setContentChangeTypes exists only from API 19; on older releases the call is skipped and
        // the value is silently dropped.
        if (Build.VERSION.SDK_INT >= 19) {
            event.setContentChangeTypes(contentChangeTypes);
        }
    }

    /**
     * Gets which change types of the source node triggered sending this event.
     *
     * @return The change types.
     */
    public static int getContentChangeTypes(AccessibilityEvent event) {
        if (Build.VERSION.SDK_INT >= 19) {
            return event.getContentChangeTypes();
        }
        // Below API 19 no change types can be recorded, so 0 is reported.
        return 0;
    }
}
