package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.wheel.WheelView;

/**
 * A single-method interface, so it can be given as a lambda or an anonymous class.
 */
public interface OnWheelChangedListener {
    /**
     * 当滚轮变化时回调此方法
     * Callback method to be invoked when current item changed
     * 
     * @param wheel
     *            the wheel view whose state has changed
     * @param oldValue
     *            the old value of current item
     * @param newValue
     *            the new value of current item
     */
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
