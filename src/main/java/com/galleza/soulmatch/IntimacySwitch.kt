package com.galleza.soulmatch

/**
 * Whether the intimacy features of the chat screen (the heart-beat banner, the level progress
 * and the update banner) are switched off; they are on unless the stored switch says closed.
 */
object IntimacySwitch {
    private const val KEY_CLOSED = "intimacy_closed"
    private val store by lazy { PreferenceHelper("IntimacySwitch") }

    fun isClosed(): Boolean = store.getValue(KEY_CLOSED, false)
}
