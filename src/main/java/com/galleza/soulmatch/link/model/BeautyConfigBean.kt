/*
 * Immutable beauty settings with the same defaults as BeautyBean, but no notice text.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class BeautyConfigBean(
    val enable: Boolean = true,
    val white: Float = 0.86F,
    val smooth: Float = 0.66F,
    val pink: Float = 1F,
    val redden: Float = 0.4F,
    @SerializedName("eye_enlarge")
    val enlarge: Float = 0.32F,
    @SerializedName("face_thin")
    val thin: Float = 0.54F,
) : ProguardKeep
