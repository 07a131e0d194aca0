/*
 * Gson wrapper that reads the join effect resources from the JSON "list" array.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiJoinEffectsResourceList(
    @SerializedName("list")
    val list: List<ApiJoinEffectsResourceBean>
) : ProguardKeep
