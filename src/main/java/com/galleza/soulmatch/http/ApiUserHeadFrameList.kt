/*
 * Wraps the head frame entries that arrive under the head_frame key.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserHeadFrameList(
    @SerializedName("head_frame")
    val list: List<ApiUserHeadFrameBean>
) : ProguardKeep
