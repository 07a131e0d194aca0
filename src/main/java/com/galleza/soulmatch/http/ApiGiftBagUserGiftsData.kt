/*
 * The gift list payload: a max_gold integer plus the GiftBean entries under the JSON key list,
 * exposed as gifts.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GiftBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiGiftBagUserGiftsData (
        @SerializedName("max_gold")
        val maxGold: Int,
        @SerializedName("list")
        val gifts: List<GiftBean>
): ProguardKeep
