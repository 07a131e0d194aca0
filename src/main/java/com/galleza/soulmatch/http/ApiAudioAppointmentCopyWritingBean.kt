/*
 * Holds the text strings from the JSON field text_list and exposes them as tips.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiAudioAppointmentCopyWritingBean(
        @SerializedName("text_list") val tips: List<String>
) : ProguardKeep
