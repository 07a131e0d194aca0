/*
 * Holds the popup_type value from JSON, which is 0 when constructed without one.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserPopupTypeBean(
        @SerializedName("popup_type") val popupType: Int = 0,
) : ProguardKeep
