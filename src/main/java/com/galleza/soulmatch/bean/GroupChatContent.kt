package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 群消息
 */
open class GroupChatContent(
        // 文本消息
        @SerializedName(value = "text_content")
        var textContent: GroupChatTextContent = GroupChatTextContent(),

        // 图片消息
        @SerializedName(value = "image_content")
        var imageContent: GroupChatImageContent = GroupChatImageContent(),

        // 提示消息
        @SerializedName(value = "tips_content")
        var tipsContent: GroupChatTipsContent = GroupChatTipsContent(),

        // 公告消息
        @SerializedName(value = "announce_content")
        val announceContent: GroupChatAnnounceContent = GroupChatAnnounceContent(),

        // 礼物消息
        @SerializedName(value = "gift_content")
        val giftContent: GroupChatGiftContent = GroupChatGiftContent(),

        // 红包消息
        @SerializedName(value = "redpack_content")
        var redPackContent: GroupChatRedPackContent = GroupChatRedPackContent(),

        // 表情
        @SerializedName(value = "soogif_content")
        var emotionContent: IMEmotionContent = IMEmotionContent(),

        // H5活动消息
        @SerializedName(value = "activity_link_content")
        var h5ActivityShareContent: IMGroupChatH5ActivityShareContent = IMGroupChatH5ActivityShareContent(),

        @SerializedName(value = "refs")
        var refs: List<RefsData> = emptyList()
) : ProguardKeep
