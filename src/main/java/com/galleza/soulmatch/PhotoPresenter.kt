package com.galleza.soulmatch

/**
 * Shows and closes a PhotoContract.View2; a tap or back in the view calls onBackPressed.
 */
interface PhotoPresenter {
    fun show()

    fun onBackPressed()

    fun dismiss()

    /**
     * The host of the viewer's content: told when the viewer is shown, and may keep back presses
     * for itself.
     */
    interface ContentActionHost {
        fun onViewerShown()

        fun shouldInterceptBack(): Boolean
    }
}
