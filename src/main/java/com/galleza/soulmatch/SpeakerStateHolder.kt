package com.galleza.soulmatch

import android.content.Context
import android.media.AudioManager

/**
 * Routes the call's sound to the loudspeaker or the earpiece, for the whole app.
 */
class SpeakerStateHolder private constructor() {

    fun setSpeakerOn(on: Boolean) {
        val audioManager = GlobalContext.getAppContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        audioManager.isSpeakerphoneOn = on
    }

    companion object {
        @JvmStatic
        val instance: SpeakerStateHolder by lazy { SpeakerStateHolder() }
    }
}
