/*
 * Holds one intimacy level stage as Gson parses it; status and is_current_stage arrive as Ints,
 * and the remaining fields arrive as strings.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserIntimacyLevelBean(
    @SerializedName("status")
    val status: Int,
    @SerializedName("is_current_stage")
    val isCurrentStage: Int,
    @SerializedName("value")
    val value: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("privilege")
    val privilege: String
) : ProguardKeep
