package com.galleza.soulmatch

class VibrationSettings private constructor() {

    private var vibrationEnabled: Boolean = true

    init {
        loadVibrationSetting()
    }

    private fun loadVibrationSetting() {
        val isDisable = PrefStore.booleanStore(
            "KEY_VIBRATION_SWITCH",
            true
        ).get()
        vibrationEnabled = isDisable
    }

    fun setVibrationEnabled(isEnable: Boolean) {
        PrefStore.booleanStore(
            "KEY_VIBRATION_SWITCH",
            !isEnable
        ).set(isEnable)
        vibrationEnabled = isEnable
    }

    fun isVibrationEnabled(): Boolean = vibrationEnabled

    companion object {
        private val instance: Lazy<VibrationSettings> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VibrationSettings() }

        fun getInstance(): VibrationSettings {
            return instance.value
        }
    }
}
