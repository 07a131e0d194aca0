/*
 * Groups the gift wall and gift bag tips, each nullable because its JSON key may be absent.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class GiftIconTipsBean constructor(
    @SerializedName("gift_wall") val giftWall: GiftWallTipsBean?,
    @SerializedName("gift_bag") val giftBag: GiftBagTipsBean?
) : ProguardKeep
