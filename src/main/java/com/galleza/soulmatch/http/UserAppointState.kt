/*
 * Carries message and audio appointment state codes plus remaining seconds, which Gson reads from
 * snake_case keys.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class UserAppointState(
    @SerializedName("online_appointment_state")
    val messageDateState: Int,
    @SerializedName("audio_appointment_state")
    val audioDateState: Int,
    @SerializedName("online_appointment_left_seconds")
    val messageDateLeftSeconds: Int,
    @SerializedName("audio_appointment_left_seconds")
    val audioDateLeftSeconds: Int
) : ProguardKeep {
    /**
     * Available only when the state code is exactly 0.
     */
    fun audioDateAvailable(): Boolean {
        return audioDateState == 0
    }

    /**
     * Same zero test, applied to the message state.
     */
    fun messageDateAvailable(): Boolean {
        return messageDateState == 0
    }
}
