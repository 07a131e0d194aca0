/*
 * LinkMessage of type call.gift.pop carrying the gift list read from the JSON gifts field.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.bean.GiftBean
import com.google.gson.annotations.SerializedName

data class VideoCallGuideSendGiftMessage(
        @SerializedName("gifts")
        val gifts: List<GiftBean>
) : LinkMessage("call.gift.pop")
