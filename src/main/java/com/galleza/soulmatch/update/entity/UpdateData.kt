/*
 * Describes an update offer decoded with Gson, where each property is filled from the JSON key
 * named in its SerializedName annotation.
 */
package com.galleza.soulmatch.update.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Several property names differ from their keys: isPredown fills isSilent, forceCount fills
 * promptCount, desc fills content, wording fills noVersionPrompt and upID fills updateId.
 */
class UpdateData(
    @SerializedName("url") val apkUrl: String,
    @SerializedName("version") val version: String,
    @SerializedName("isPredown") val isSilent: Int = 0,
    @SerializedName("isForce") val isForce: Int = 0,
    @SerializedName("forceCount") val promptCount: Int = 0,
    @SerializedName("md5") val md5: String,
    @SerializedName("cancelDesc") val cancelText: String,
    @SerializedName("confirmDesc") val okText: String,
    @SerializedName("title") val title: String,
    @SerializedName("desc") val content: String,
    @SerializedName("packageSize") val apkTotalSize: Int,
    @SerializedName("wording") val noVersionPrompt: String,
    @SerializedName("isLastest") val isLatest: Boolean = true,
    @SerializedName("upID") val updateId: Int
) : ProguardKeep
