/*
 * Gift wall tip data; versionid and text default to 0 and empty.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class GiftWallTipsBean constructor(
    @SerializedName("versionid") val versionId: Int = 0,
    @SerializedName("text") val text: String = ""
) : ProguardKeep
