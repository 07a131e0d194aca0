/*
 * Maps a gift resource's md5, type and zip_url keys from JSON onto read-only properties.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class GiftResourceExtra constructor(
    @SerializedName("md5") val md5: String,
    @SerializedName("type") val type: Int,
    @SerializedName("zip_url") val zipUrl: String
) : ProguardKeep
