/*
 * Holds one gift broadcast that Gson parses from a message's "content" object, with SerializedName
 * mapping the snake_case keys. senderUid decides the queue order, buziType and level choose the
 * background and the ending icon, and the other fields fill the text.
 */
package com.galleza.soulmatch.view

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class BroadcastModel(
        @SerializedName("sender_uid")
        val senderUid: Int,
        @SerializedName("sender_nick")
        val sender: String,
        @SerializedName("receiver_uid")
        val receiverUid: Int,
        @SerializedName("receiver_nick")
        val receiver: String,
        @SerializedName("gift_type")
        val type: Int,
        @SerializedName("gift_name")
        val gift: String,
        @SerializedName("gift_num")
        val number: Int,
        @SerializedName("busi_type")
        val buziType: Int = 0,
        @SerializedName("level")
        val level: Int = 0
) : ProguardKeep
