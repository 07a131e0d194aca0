/*
 * Wraps an ApiUserMedalBean array that Gson reads from the JSON key medal.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserMedalList(
        @SerializedName("medal") val list: List<ApiUserMedalBean>
) : ProguardKeep
