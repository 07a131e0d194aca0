package com.galleza.soulmatch;

/**
 * Told by NavigationBarObserver whether the navigation bar shows (false while it is minimized).
 */
interface NavigationBarListener {
    void onNavigationBarChange(boolean hasNav);
}
