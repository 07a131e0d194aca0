/*
 * Carries a voice card's ids, accompaniment, voice path, duration, status and position; status
 * starts at START.
 */
package com.galleza.soulmatch.voice.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class VoiceCard(var id: Int = 0,
                val background: Int = 0,
                var accompany: String = "",
                var voice: String = "",
                val duration: Float = 0f,
                var status: RecordViewModel.Status = RecordViewModel.Status.START,
                var position: Int = 0): ProguardKeep{
}
