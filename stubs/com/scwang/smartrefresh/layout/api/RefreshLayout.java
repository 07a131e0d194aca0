package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * the refresh layout as listeners and headers see it.
 */
public interface RefreshLayout {
    /** Ends a running refresh. */
    RefreshLayout finishRefresh();

    /** Ends a running refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);
}
