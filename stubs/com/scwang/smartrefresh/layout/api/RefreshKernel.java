package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * the handle a header or footer receives in onInitialized. The app calls nothing on it.
 */
public interface RefreshKernel {
}
