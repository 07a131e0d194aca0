/*
 * Watches a view's height across layouts and stops or restarts a setOnScrollListener found in its
 * view tree. The first usable height is only recorded as a baseline. After that, a shrink stops
 * the listener. Growth starts it when handleMessage returns true and it is paused. Changes smaller
 * than setScrollState's minimum, or exactly one status bar height, are ignored.
 */
package com.galleza.soulmatch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class setPreserveFocusAfterLayout {

    private final View view;
    private final int slopThreshold;
    private final boolean translucentStatus;
    private setOnScrollListener scrollListener;

    private int lastHeight = -1;

    public setPreserveFocusAfterLayout(View view) {
        this.view = view;
        slopThreshold = ScreenWindowUtils.getStatusBarHeight(view.getContext());
        // The view's context is cast to Activity, so a view created with any other context throws
        // ClassCastException here.
        translucentStatus = ScreenWindowUtils.isTranslucentStatus((Activity) view.getContext());
    }

    @TargetApi(16)
    public void onLayoutChanged(int width, int height_) {
        int height = height_;
        // With a translucent status bar and fitsSystemWindows, the layout height is replaced by
        // the visible window frame height.
        if (translucentStatus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && view.getFitsSystemWindows()) {
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            height = frame.bottom - frame.top;
        }
        if (height < 0) return;
        if (lastHeight < 0) {
            lastHeight = height;
            return;
        }
        int diff = lastHeight - height;
        if (diff == 0) return;
        // A change of exactly the status bar height is skipped without updating the baseline.
        if (Math.abs(diff) == slopThreshold) return;
        // The baseline moves before the listener lookup and the minimum check, so even changes too
        // small to act on shift it. For example, from baseline 1000 a height of 700 gives a diff
        // of 300, which stops the listener if 300 passes the minimum.
        lastHeight = height;
        setOnScrollListener listener = findScrollListener(view);
        if (listener == null) return;
        if (Math.abs(diff) < setScrollState.getMinHeightDiff(view.getContext())) return;
        if (diff > 0) {
            listener.stop();
        } else if (listener.handleMessage()) {
            if (listener.isPaused()) {
                listener.start();
            }
        }
    }

    /**
     * Searches the view tree depth-first and caches the first listener found. A failed search is
     * not cached, so it is repeated on later layouts.
     */
    private setOnScrollListener findScrollListener(View view) {
        if (scrollListener != null) return scrollListener;
        if (view instanceof setOnScrollListener) {
            scrollListener = (setOnScrollListener) view;
            return scrollListener;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                setOnScrollListener listener = findScrollListener(child);
                if (listener != null) {
                    return scrollListener = listener;
                }
            }
        }
        return null;
    }

}
