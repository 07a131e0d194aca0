/*
 * A gift statistics reply: the JSON array under the key gift, parsed into GiftBean objects.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GiftBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiGiftUserStatisticBean(
        @SerializedName("gift") val gift: List<GiftBean>
) : ProguardKeep
