/*
 * Gson fills each badge's icon_id and icon_pic from the JSON keys named beside them.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class GiftBadgeBean constructor(
    @SerializedName("icon_id") val iconId: Int,
    @SerializedName("icon_pic") val iconPic: String
) : ProguardKeep
