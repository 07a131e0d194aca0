/*
 * Data class holding one tip's name and content string, read from matching JSON keys.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserIntimacyTipsBean(
    @SerializedName("name")
    val name: String,
    @SerializedName("content")
    val content: String
) : ProguardKeep
