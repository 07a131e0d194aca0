/*
 * Declares how an activity exposes its swipe-back layout, toggles it, and scrolls away to finish.
 */
package com.quavatro.ingkee.h5container.ui.widget;

public interface SwipeBackActivityBase {
    public SwipeBackLayout getSwipeBackLayout();

    public void setSwipeBackEnable(boolean enable);

    public void scrollToFinishActivity();


}
