/*
 * Gson maps the JSON keys on each property onto the family base info fields, renaming liveid and
 * is_deleted to Kotlin-style names.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class FamilyBaseInfoBean(
    @SerializedName("liveid") val liveID: String,
    @SerializedName("uid") val uid: Int,
    @SerializedName("title") val title: String,
    @SerializedName("notice") val notice: String,
    @SerializedName("cover") val cover: String,
    @SerializedName("is_deleted") val isDeleted: Int
) : ProguardKeep
