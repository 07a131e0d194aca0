/*
 * Holds a gift's sub-resource data from JSON: a bundle count, which the constructor requires, plus
 * lucky-gift id, gold and name, which default to -1 or empty.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class GroupChatGiftSubRes(
        @SerializedName(value = "bundle")
        val bundle: Int,

        @SerializedName(value = "lucky_id")
        val luckyId: Int = -1,

        @SerializedName(value = "lucky_gold")
        val luckyGold : Int = -1,

        @SerializedName(value = "lucky_name")
        val luckyName : String = "",

        ) : ProguardKeep
