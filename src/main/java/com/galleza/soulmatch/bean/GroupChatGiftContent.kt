/*
 * Holds the gift part of a group chat message as decoded from JSON, using -1 or empty defaults for
 * fields the payload omits. toGiftBean turns it into a GiftBean. It prefers a copy of the locally
 * known gift with that giftId, with this message's count, resource id and lucky fields laid over
 * it. It builds the GiftBean from this message's own fields only when no local gift is found.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.GiftResourceManager
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The default subRes has bundle 1, so a payload without sub_res counts as one gift.
 */
class GroupChatGiftContent(
        @SerializedName(value = "gift_id")
        val giftId: Int = -1,

        @SerializedName(value = "gift_name")
        val giftName: String = "",

        @SerializedName(value = "sub_res")
        val subRes: GroupChatGiftSubRes = GroupChatGiftSubRes(1),

        @SerializedName(value = "res_id")
        var resId: Int = -1,

        @SerializedName(value = "gold")
        var gold: Int = -1,

        @SerializedName(value = "seq")
        val seq : Int = -1,

        @SerializedName(value = "gift_type")
        val type : Int = -1,

        @SerializedName(value = "combo_code")
        val comboCode: String = "",

        /**
         * 亲密度
         */
        @SerializedName(value = "intimacy_value")
        val intimacyValue: Float = -1.0f
) : ProguardKeep {
    val giftNum: Int get() = subRes.bundle

    fun toGiftBean(): GiftBean {
        // On the local path the copy keeps its own gold, name, type and intimacy value. For
        // example, if gift 5 is not known locally, the result takes id 5, gold, giftName and
        // intimacyValue from this message.
        val localGiftBean = GiftResourceManager.getGiftById(giftId)?.safeCopy()
        return localGiftBean?.apply {
            num = giftNum
            giftResId = resId
            luckyId = subRes.luckyId
            // luckyName is declared non-null, but Gson can still set it to null from a JSON null,
            // and the elvis turns that into "".
            luckyName = subRes.luckyName ?: ""
            luckyGold = subRes.luckyGold
        } ?: GiftBean(
                id = giftId,
                gold = gold,
                name = giftName,
                giftType = type,
                num = giftNum,
                giftResId = resId,
                luckyId = subRes.luckyId,
                luckyName = subRes.luckyName ?: "",
                luckyGold = subRes.luckyGold,
                intimacyValue = intimacyValue
        )
    }
}
