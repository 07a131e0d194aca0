/*
 * Holds a gift badge response whose icon_info array Gson parses into a list of GiftBadgeBean
 * entries.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class GiftBadgeResources constructor(
    @SerializedName("dm_error") val dmError: Int,
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("icon_info") val giftBadges: List<GiftBadgeBean>
) : ProguardKeep
