/*
 * Notice data with a numeric type, a version string read from the ver key, and a description read
 * from desc.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class PrivilegeNoticeBean(
    @SerializedName("type")
    val type: Int,
    @SerializedName("ver")
    val version: String,
    @SerializedName("desc")
    val desc: String,
): ProguardKeep
