package com.galleza.soulmatch

/**
 * Whether the soft keyboard of the chat screen is up, as the screen last reported it.
 */
object KeyboardState {
    @Volatile
    private var visible = false

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }
}
