/*
 * Holds each payload kind a chat message may carry, one field per kind, each defaulted to an empty
 * instance so that absent JSON sections still leave a usable object. isEmpty switches on the
 * message type code to check only the field that type uses.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.ShowText
import com.galleza.soulmatch.util.HighlightBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

//protocol
class IMMessageContent(
    val text_content: IMTextContent = IMTextContent(),
    var image_content: IMImageContent = IMImageContent(),
    var audio_content: IMVoiceContent = IMVoiceContent(),
    @SerializedName("gift_content") val giftContent: IMGiftContent = IMGiftContent(),
    @SerializedName("extra_comment") var extraComment: ShowText = ShowText(),
    @SerializedName("finan_attr") var financial_content: IMFinancialContent = IMFinancialContent(),
    @SerializedName("push_jump_content") val pushJumpContent:IMPushJumpContent = IMPushJumpContent(),
    @SerializedName("lightgreet_content") val lightGreetContent:IMLightGreetContent = IMLightGreetContent(),
    @SerializedName("tips_content") val tipsContent:IMTipsContent = IMTipsContent(),
    @SerializedName("soogif_content") var emotionContent: IMEmotionContent = IMEmotionContent(),
    @SerializedName("descriptor_content") val descriptorContent: String = "",//轻卡-纯文本文案
    @SerializedName("descriptor_highlight") val descriptorHighlight: List<HighlightBean> = emptyList(), //轻卡-文案高亮，列表
    @SerializedName("gift_guide_content") val giftGuideContent: IMGiftGuideContent = IMGiftGuideContent(),
    @SerializedName("activity_link_content") val h5ActivityShareContent: IMH5ActivityShareContent = IMH5ActivityShareContent(),
    val announce_content: IMAnnounceContent = IMAnnounceContent(),
    var tips: String = "", //平台提示-纯文本文案
    var highlight: Array<String> = emptyArray(), //平台提示-需要高亮显示的子字段
    var links: Array<String> = emptyArray(),
    @SerializedName("tips_img") val tipsImg: String = "" //平台提示-图片url
) : ProguardKeep {
    // Takes the type code from outside because every payload field is always filled with a default
    // and cannot show which kind is meant.
    fun isEmpty(type: Int): Boolean {
        return when (type) {
            MessageType.TEXT.value -> {
                text_content.content.isBlank()
            }
            MessageType.IMAGE.value -> {
                image_content.url.isBlank()
            }
            // Voice counts as present if either the remote url or the local url is set, e.g. an
            // empty url with a filled localUrl returns false.
            MessageType.VOICE.value, MessageType.LUCKY_BALL_VOICE.value -> {
                audio_content.url.isBlank() && audio_content.localUrl.isBlank()
            }
            MessageType.GIFT.value -> {
                // A gift is empty only when both name and id are missing; id 5 with a blank name
                // is not empty.
                giftContent.giftName.isBlank() && giftContent.giftId <= 0
            }
            else -> {
                // Any other type code reports empty, even where a matching payload field exists
                // here.
                true
            }
        }
    }
}
