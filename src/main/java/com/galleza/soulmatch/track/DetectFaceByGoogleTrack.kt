/*
 * Reports the detect_face_result quality event, unsampled, with an integer that says which check
 * ran and a boolean result.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "detect_face_result", logType = LogType.Quality, immediate = false, sampled = false)
class DetectFaceByGoogleTrack(val which: Int, val result: Boolean) : AppTrack() {

    companion object {
        /**
         * Values used for which are 0, 1 and 2, and sendTrack passes which through unchanged.
         */
        const val WHICH_PORTRAIT = 0
        const val WHICH_VERIFY = 1
        const val WHICH_AVATAR = 2

        /**
         * Builds the event and sends it in one call; for example, sendTrack(WHICH_AVATAR, true)
         * reports which=2 and result=true.
         */
        fun sendTrack(which: Int, result: Boolean) {
            DetectFaceByGoogleTrack(which, result).send()
        }
    }

}
