/*
 * Holds one gift's data as parsed from JSON by Gson through the SerializedName keys, with -1, 0 or
 * empty defaults for absent fields. The var fields carry per-send state such as lucky results,
 * counts, combo sequence and the media path. Derived properties classify the gift by business
 * type, lucky id, feedback flag and the resource kind that GiftResourceManager reports for
 * giftResId.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.GiftResourceManager
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class GiftBean(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("image") val image: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("gold") val gold: Int = -1,
    @SerializedName("type") val type: Int = -1,
    @SerializedName("busi_type") val busiType: Int = -1,
    @SerializedName("gift_icon_id") val giftBadgeId: List<Int> = listOf(0),
    @SerializedName("max_num") val maxNum: Int? = null,
    @SerializedName("desc_img") val descImg: String? = null,
    @SerializedName("desc_url") val descUrl: String? = null,
    // feedback
    @SerializedName("is_feedback") var isFeedBack: Int = 0,
    @SerializedName("gift_type") val giftType: Int = 0,
    @SerializedName("lucky_id")
    var luckyId: Int = -1,
    @SerializedName("lucky_gold")
    var luckyGold: Int = -1,
    @SerializedName("lucky_name")
    var luckyName: String = "",
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("start_time")
    var startTime: Long = -1,
    @SerializedName("end_time")
    var endTime: Long = -1,
    @SerializedName("intimacy_value")
    val intimacyValue: Float = -1f,
    @SerializedName("num")
    var num: Int = -1,
    @SerializedName("seq")
    var seq: Int = 0,
    @SerializedName("combo_code")
    var comboCode: Long = -1,

    @SerializedName("res_id")
    var giftResId: Int = -1,
    @SerializedName("mediaPath")
    var mediaPath: String = "",
    @SerializedName("buz_id")
    var buzId: Int = -1,
    @SerializedName("live_id")
    var liveId: String? = null,
    @SerializedName("is_tease_gift")
    var isTeaseGift: Boolean = false

) : ProguardKeep {

    fun safeCopy(): GiftBean {
        // Fields left out of this argument list still keep their current values, as copy does. The
        // elvis fallbacks restore defaults when Gson has written an explicit JSON null into a
        // non-null property. The copy is shallow, so the giftBadgeId list is shared with the
        // original.
        return copy(
            id = id,
            image = image,
            name = name,
            gold = gold,
            type = type,
            maxNum = maxNum,
            isTeaseGift = isTeaseGift,

            giftBadgeId = giftBadgeId ?: listOf(0),
            liveId = liveId,
            intimacyValue = intimacyValue,
            num = num,
            seq = seq,
            comboCode = comboCode,
            giftResId = giftResId,
            mediaPath = mediaPath ?: "",
            buzId = buzId,

            giftType = giftType,
            luckyId = luckyId,
            luckyGold = luckyGold,
            luckyName = luckyName ?: "",
            busiType = busiType,
            count = count,
            endTime= endTime,
            isFeedBack = isFeedBack
        )
    }

    fun isLuckyGift() = busiType == 2

    // True only for a positive luckyId, so both the -1 default and 0 count as not from a lucky
    // gift.
    val isFromLuckyGift: Boolean get() = luckyId > 0

    // Only -1 disables feedback; the default 0 counts as feedback allowed.
    val isCanFeedBack: Boolean get() = isFeedBack != -1

    // resource type codes: 101 spine, 106 SVGA, 107 video
    fun isSpineGift() = GiftResourceManager.getResourceAid(giftResId) == 101

    fun isSVGAGift() = GiftResourceManager.getResourceAid(giftResId) == 106

    fun isVideoGift() = GiftResourceManager.getResourceAid(giftResId) == 107

    // Turns every non-positive id into -1: luckyId 0 gives -1, while luckyId 7 gives 7.
    val luckyGiftId: Int get() = if (luckyId <= 0) -1 else luckyId

}
