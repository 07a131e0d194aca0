/*
 * Lazy, synchronized singleton that caches the vibration switch. The stored value, default true,
 * is read once at construction, and setVibrationEnabled writes the store and the cache together.
 */
package com.galleza.soulmatch

class VibrationSettings private constructor() {

    private var vibrationEnabled: Boolean = true

    init {
        loadVibrationSetting()
    }

    private fun loadVibrationSetting() {
        vibrationEnabled = PreferenceStore.booleanStore(
            "KEY_VIBRATION_SWITCH",
            true
        ).getValue()
    }

    fun setVibrationEnabled(isEnable: Boolean) {
        PreferenceStore.booleanStore(
            "KEY_VIBRATION_SWITCH",
            !isEnable
        ).setValue(isEnable)
        vibrationEnabled = isEnable
    }

    /**
     * Returns the cached field; the store is not read again after construction.
     */
    fun isVibrationEnabled(): Boolean = vibrationEnabled

    companion object {
        private val instance: Lazy<VibrationSettings> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VibrationSettings() }

        fun getInstance(): VibrationSettings {
            return instance.value
        }
    }
}
