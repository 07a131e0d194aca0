/*
 * Carries the strings Gson reads from the carousel_info JSON array.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class UserAppointmentCarouselInfo(
    @SerializedName("carousel_info")
    val carouselInfo: List<String>
) : ProguardKeep
