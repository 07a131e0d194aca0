package com.galleza.soulmatch

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Shows or hides an activity's system bars. [setShowing] only records the wanted state;
 * [refresh] applies it to the window.
 */
class SystemBarController private constructor(private val activity: Activity) {

    class WindowState(val isShowing: Boolean)

    private var showing: Boolean? = null

    /**
     * Whether the status bar is visible now. Before the window has insets it counts as showing.
     */
    fun windowState(): WindowState {
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
        return WindowState(insets?.isVisible(WindowInsetsCompat.Type.statusBars()) ?: true)
    }

    fun setShowing(show: Boolean) {
        showing = show
    }

    /**
     * Without a [setShowing] call the window is left as it is.
     */
    fun refresh() {
        val show = showing ?: return
        val controller = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        if (show) {
            controller.show(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    companion object {
        fun from(activity: Activity): SystemBarController = SystemBarController(activity)
    }
}
