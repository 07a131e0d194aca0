/*
 * Pairs a uid with ranges, a list of integer lists parsed from JSON without any length check.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class RefsData(
    @SerializedName("uid")
    val uid: Int,
    @SerializedName("ranges")
    val ranges: List<List<Int>>
) : ProguardKeep
