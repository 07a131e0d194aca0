package com.galleza.soulmatch;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.RestrictTo;

/**
 * These spans know how to pass clicks on themselves to their underlying virtual views.
 */
public final class AccessibilityClickableSpan extends ClickableSpan {

    /**
     * These ids are fixed at construction, so a click always targets the same virtual view and
     * span.
     */
    private final int spanId;
    private final AccessibilityActionHandler actionHandler;
    private final int virtualViewId;

    /**
     * Initialize this ClickableSpan
     *
     * @param spanId    the id of this span
     * @param handler   responsible to handle clicks on this span
     * @param virtualId virtualView that has this span
     */
    @RestrictTo(RestrictTo.Scope.GROUP_ID)
    public AccessibilityClickableSpan(int spanId,
                                      AccessibilityActionHandler handler,
                                      int virtualId) {
        this.spanId = spanId;
        actionHandler = handler;
        virtualViewId = virtualId;
    }

    @Override
    public void onClick(View widget) {
        // create an arguments bundle to be passed to the on perform action to notify
        // which span has been clicked
        final Bundle arguments = new Bundle();
        // The handler must read the same key. virtualViewId picks the node, and the span id picks
        // the span within it.
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        actionHandler.performAction(virtualViewId, arguments);
    }
}
