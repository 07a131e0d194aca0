/*
 * Closes the RecordVoiceSection's activity when invoke is called.
 */
package com.galleza.soulmatch

class FinishCoroutine(private val section: RecordVoiceSection) {
    fun invoke() {
        section.activity.finish()
    }
}
