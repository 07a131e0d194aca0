/*
 * Wraps the per-user display extras returned under the JSON key list.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserListShowExtraList(
    @SerializedName("list")
    val list: List<ApiUserListShowExtraBean>,
) : ProguardKeep
