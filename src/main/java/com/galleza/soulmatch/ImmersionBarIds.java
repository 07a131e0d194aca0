/*
 * Copies two view ids from the immersionbar library's R class into package-level constants.
 */
package com.galleza.soulmatch;

class ImmersionBarIds {

    static final int immersionStatusBarViewId = com.gyf.immersionbar.R.id.immersion_status_bar_view;
    static final int immersionNavigationBarViewId = com.gyf.immersionbar.R.id.immersion_navigation_bar_view;
}
