/*
 * Maps gift message JSON onto Gson-named fields and turns it into a GiftBean. toGiftBean first
 * looks the gift up in GiftResourceManager and overlays this message's count, resource id and
 * lucky fields on the safeCopy result. When nothing comes back, it builds a GiftBean from the
 * message's own fields instead.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.GiftResourceManager
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 礼物消息内容
 *
 */
data class IMGiftContent(

    @SerializedName("gift_id")
    var giftId: Int = -1,

    @SerializedName("gift_name")
    var giftName: String = "",

    @SerializedName("sub_res")
    val subRes: ImGiftSubRes = ImGiftSubRes(1),

    @SerializedName("res_id")
    var resId: Int = -1,

    @SerializedName("gold")
    var gold: Int = -1,

    @SerializedName("seq")
    var seq: Int = -1,

    @SerializedName("gift_type")
    var type: Int = -1,

    @SerializedName("combo_code")
    var comboCode: String = "",

    @SerializedName("intimacy_value")
    val intimacyValue: Float = -1f,

    /** 是否是反馈礼物 */
    @SerializedName("gift_is_feedback")
    val isFeedBack: Int = 0,

    ) : ProguardKeep {

    /**
     * 送礼的数量
     */
    val giftNum: Int
        get() = subRes.bundle

    /**
     * 转换为 GiftBean
     */
    fun toGiftBean(): GiftBean {
        // If getGiftById or safeCopy yields null, the elvis branch runs. Name, gold, intimacyValue
        // and isFeedBack come from the message only in that branch; the lookup path keeps the
        // resource's values.
        return GiftResourceManager
            .getGiftById(giftId)
            ?.safeCopy()
            ?.apply {
                num = giftNum
                // The label makes this read the message's resId even if GiftBean has a member of
                // the same name.
                giftResId = this@IMGiftContent.resId
                luckyId = subRes.luckyId
                // A null luckyName becomes an empty string.
                luckyName = subRes.luckyName.orEmpty()
                luckyGold = subRes.luckyGold
            }
            ?: GiftBean(
                id = giftId,
                name = giftName,
                giftResId = resId,
                num = giftNum,
                gold = gold,
                intimacyValue = intimacyValue,

                luckyId = subRes.luckyId,
                luckyName = subRes.luckyName.orEmpty(),
                luckyGold = subRes.luckyGold,

                isFeedBack = isFeedBack
            )
    }
}
