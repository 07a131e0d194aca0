package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * the callbacks shared by headers and footers, under the names the app's headers and footers
 * override (the four pull callbacks carry the short names a and b).
 */
public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    /** Pull callbacks: how far the content is pulled (percent of the height, offset in pixels). */
    void a(float percent, int offset, int height, int extendHeight);

    void b(float percent, int offset, int height, int extendHeight);

    /** Release callbacks: the pull was let go and the layout moves to refreshing or loading. */
    void a(RefreshLayout refreshLayout, int height, int extendHeight);

    void b(RefreshLayout refreshLayout, int height, int extendHeight);

    /** Returns how many milliseconds the finished state stays before the layout springs back. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
