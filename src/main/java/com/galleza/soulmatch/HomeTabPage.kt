package com.galleza.soulmatch

/**
 * A page of the home tabs (TimelineFragment): told when its tab is shown, when it becomes visible
 * or hidden, and asked to refresh.
 */
interface HomeTabPage {

    fun onTabShown()

    fun onVisibleChanged(visible: Boolean) {
    }

    fun refreshPage()
}
