/*
 * Family entrance data: a count that is kept as a string, and a list of display texts.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiFamilyEntranceBean(
    @SerializedName("count")
    val count: String,
    @SerializedName("text")
    val texts: List<String>
) : ProguardKeep
