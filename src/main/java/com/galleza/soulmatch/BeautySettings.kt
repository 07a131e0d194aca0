package com.galleza.soulmatch

/**
 * The lab's beauty-setting switch, kept in the app's preferences; off until turned on.
 */
object BeautySettings {
    private val enabled = PreferenceStore.booleanStore("lab_beauty_setting", false)

    @JvmStatic
    fun isEnabled(): Boolean = enabled.getValue()

    @JvmStatic
    fun setEnabled(value: Boolean) {
        enabled.setValue(value)
    }
}
