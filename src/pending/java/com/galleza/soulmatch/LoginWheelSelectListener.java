/*
 * Callback that receives a WheelView and the int picked on it.
 */
package com.galleza.soulmatch;

import com.quavatro.tenon.login.ui.widget.wheel.WheelView;

public interface LoginWheelSelectListener {
    void onItemSelected(WheelView wheelView, int picked);
}
