/*
 * Request body naming a group and a message id. As a data class it gets value-based equals,
 * hashCode and copy.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupOpenRedPackParam(
        @SerializedName("liveid") val liveId:Int,
        @SerializedName("msgid") val msgId:Long
) : ProguardKeep
