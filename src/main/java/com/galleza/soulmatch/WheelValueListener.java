/*
 * Callback that reports a new integer value chosen on a WheelView.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.wheel.WheelView;

public interface WheelValueListener {
    void onValueChanged(WheelView wheel, int value);
}
