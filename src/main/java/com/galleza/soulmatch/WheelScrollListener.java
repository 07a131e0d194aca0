/*
 * Callbacks for when a WheelView's scrolling starts and when it ends.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.wheel.WheelView;

public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingEnded(WheelView wheel);
}
