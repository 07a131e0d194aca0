/*
 * Keeps a ViewPager2, its PagerStateCallback and a RecyclerView together.
 */
package com.galleza.soulmatch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class OverlayController {
    private final ViewPager2 pager;
    private final PagerStateCallback callback;
    private final RecyclerView recyclerView;

    public OverlayController(ViewPager2 pager,
                             PagerStateCallback callback,
                             RecyclerView recyclerView) {
        this.pager = pager;
        this.callback = callback;
        this.recyclerView = recyclerView;
    }

    /**
     * Answers whether the overlay is enabled by delegating to the callback.
     */
    public boolean isOverlayEnabled() {
        return callback.isEnabled();
    }
}
