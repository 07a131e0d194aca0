/*
 * Callbacks for when scrolling starts and finishes on the login package's WheelView.
 */
package com.galleza.soulmatch;

import com.quavatro.tenon.login.ui.widget.wheel.WheelView;

public interface LoginWheelScrollListener {
    void onScrollingStarted(WheelView wheelView);

    void onScrollingFinished(WheelView wheelView);
}
