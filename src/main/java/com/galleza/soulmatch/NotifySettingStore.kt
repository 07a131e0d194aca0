package com.galleza.soulmatch

/**
 * The user's switch for message notifications, kept in the app's preferences; on unless the user
 * turned it off.
 */
class NotifySettingStore private constructor() {
    private val enabled = PreferenceStore.booleanStore("notify_setting_enabled", true)

    fun isNotifyEnabled(): Boolean = enabled.getValue()

    fun setNotifyEnabled(value: Boolean) {
        enabled.setValue(value)
    }

    companion object {
        private val sharedInstance by lazy { NotifySettingStore() }

        @JvmStatic
        fun getInstance(): NotifySettingStore = sharedInstance
    }
}
