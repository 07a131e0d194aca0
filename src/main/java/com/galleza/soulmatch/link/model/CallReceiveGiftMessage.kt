/*
 * Gift effect message tagged "c.match.gift.effect". Sender, receiver and gift default to null.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.bean.IMGiftContent
import com.google.gson.annotations.SerializedName

data class CallReceiveGiftMessage(

    @SerializedName("sendUser")
    var sendUser: MatchUser? = null,

    @SerializedName("receiveUser")
    val receiveUser: MatchUser? = null,

    @SerializedName("gift")
    val gift: IMGiftContent? = null
) : LinkMessage("c.match.gift.effect")
