package com.galleza.soulmatch

/**
 * Dokit stays reported as off whatever value has been stored.
 */
object DokitSettings {

    // Dokit is never reported as enabled; the stored flag is not read here.
    @JvmStatic
    fun isDokitEnabled(): Boolean {
        return false
    }

    @JvmStatic
    fun setDokitEnabled(enabled: Boolean) {
        // Persists the flag under "sp_key_dokit", defaulting to false.
        PreferenceStore.booleanStore("sp_key_dokit", false).setValue(enabled)
    }
}
