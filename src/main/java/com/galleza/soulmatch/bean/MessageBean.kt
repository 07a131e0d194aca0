/*
 * Models one chat message as Gson maps it from JSON keys, and turns it into a short preview text
 * for display. Small Boolean helpers read the numeric flags. getParsedContent parses the content
 * string on demand into IMMessageContent. getDescriptor picks a preview by matching type against
 * MessageType codes, pulling fields from that parsed content where a kind needs them. equals and
 * hashCode are written out over the same sixteen properties, so two beans match only when every
 * stored value agrees.
 */
package com.galleza.soulmatch.bean

import android.text.SpannableStringBuilder
import android.text.Spanned
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.CenteredImageSpan
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.gson
import com.galleza.soulmatch.util.RawJsonAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.withTimeout

/**
 * Every property is a var with a default, so a bean can be built empty and filled field by field.
 * Because equals and hashCode read these vars, changing one after the bean is put in a hash-based
 * set or map leaves it unfindable there.
 */
data class MessageBean(
    @SerializedName("owner_id")
    var senderUserId: Int = 0,
    @SerializedName("receive_id")
    var receiverUserId: Int = 0,
    @SerializedName("peer_id")
    var userId: Int = 0,
    @SerializedName("msgid")
    var msgId: Long = 0,
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("is_sender")
    var isSender: Int = 0,
    @JsonAdapter(RawJsonAdapter::class)
    var content: String = "",
    @SerializedName("create_time")
    var createTime: Int = 0,
    @SerializedName("update_time")
    var updateTime: Int = 0,
    var messageStatus: Int = 0,
    @SerializedName("delete_flag")
    var deleteFlag: Int = 0,
    @SerializedName("finan_flag")
    var financialFlag: Int = 0,
    @SerializedName("version_id")
    var versionId: Long = 0,
    @SerializedName("sort_key")
    var sortKey: Long = 0,
    @SerializedName("has_read")
    var hasRead: Int = 0,
    var headerFlag: Boolean = false
) : ProguardKeep {
    /**
     * Only the value 1 reads as true here and in isSelfSent, so 0 or any other number, such as 3,
     * gives false.
     */
    fun hasRead(): Boolean = hasRead == 1

    fun isSelfSent(): Boolean = isSender == 1

    /**
     * deleteFlag is a three-way code: 1 is reported by isDel and 2 by isIllegal, so the two are
     * never both true.
     */
    fun isDel(): Boolean = deleteFlag == 1

    fun isIllegal(): Boolean = deleteFlag == 2

    fun isImage(): Boolean = MessageType.IMAGE.value == type

    /**
     * Parses content again on every call, with no caching. A parse exception is logged only in
     * debug packages and then swallowed. Gson also yields null for empty input, and both cases
     * fall through to a default IMMessageContent, so the result is never null.
     */
    fun getParsedContent(): IMMessageContent {
        return try {
            gson.fromJson(content, IMMessageContent::class.java)
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                AppLog.error(e.toString())
            }
            null
        } ?: IMMessageContent()
    }

    /**
     * Suspends only in the fallback branch, where span building is bounded by a 300 ms timeout; if
     * that runs out, withTimeout throws TimeoutCancellationException to the caller instead of
     * returning text.
     */
    suspend fun getDescriptor(): CharSequence {
        // Branches are tested in order and the first match wins. Types with no branch, such as
        // TEXT or TIPS, and any unknown code all drop to the else branch.
        return when {
            type == MessageType.IMAGE.value -> "[图片]"

            type == MessageType.EMOTION.value -> "[表情]"

            type == MessageType.VOICE.value
                    || type == MessageType.LUCKY_BALL_VOICE.value -> "[语音]"

            type == MessageType.LINK.value -> "[语音通话]"

            // The label depends on the sender. The icon span is attached to its own appended word
            // with exclusive flags, so text added at its edges is not pulled into the span.
            type == MessageType.RED_PACKET.value -> {
                val prefixString = if (isSelfSent()) "[已送出搭讪红包]" else "[对方发来搭讪红包]"
                SpannableStringBuilder(prefixString)
                    .append(
                        "红包",
                        CenteredImageSpan(GlobalContext.getAppContext(), R.mipmap.icon_red_packets),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
            }

            type == MessageType.GIFT.value
                    || type == MessageType.LUCK_GIFT.value -> {
                // For a self-sent gift named Rose, the result is the sent prefix, then Rose, then
                // a closing bracket.
                val prefixString = if (isSelfSent()) "送出了[" else "给你发来了["
                "$prefixString${getParsedContent().giftContent.giftName}]"
            }

            type == MessageType.VIDEO_LINK.value -> "[视频通话]"

            type == MessageType.TEASE_GIFT.value -> {
                val prefix = if (isSelfSent()) "[已送出搭讪礼物] " else "[对方发来搭讪礼物] "
                SpannableStringBuilder(prefix).append(
                    "搭讪礼物", CenteredImageSpan(
                        GlobalContext.getAppContext(),
                        when (financialFlag) {
                            0 -> R.mipmap.icon_tease_gift_unread
                            1 -> R.mipmap.icon_tease_gift_read
                            else -> R.mipmap.icon_tease_gift_unreply
                        }
                    ).apply {
                        // Fixes the drawable to a 17 dp square, so its drawn size does not follow
                        // the image's own dimensions.
                        drawable.setBounds(0, 0, 17.dpToPxInt(), 17.dpToPxInt())
                    },
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            type == MessageType.H5_ACTIVITY.value -> {
                getParsedContent().h5ActivityShareContent.title
            }

            type == MessageType.PUSH_JUMP.value
                    || type == MessageType.PUSH_JUMP_PIC.value -> {
                getParsedContent().pushJumpContent.title
            }

            else -> {
                val messageContent = getParsedContent()
                // A blank descriptorContent, meaning empty or whitespace only, shows the plain
                // text body; otherwise the descriptor is styled with its highlight data.
                if (messageContent.descriptorContent.isBlank()) {
                    messageContent.text_content.content
                } else {
                    withTimeout(300) {
                        applySpans(messageContent.descriptorContent, messageContent.descriptorHighlight)
                    }
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This check rejects null and any other class before the cast below.
        if (javaClass != other?.javaClass) return false

        other as MessageBean

        if (senderUserId != other.senderUserId) return false
        if (receiverUserId != other.receiverUserId) return false
        if (userId != other.userId) return false
        if (msgId != other.msgId) return false
        if (type != other.type) return false
        if (isSender != other.isSender) return false
        if (content != other.content) return false
        if (createTime != other.createTime) return false
        if (updateTime != other.updateTime) return false
        if (messageStatus != other.messageStatus) return false
        if (deleteFlag != other.deleteFlag) return false
        if (financialFlag != other.financialFlag) return false
        if (versionId != other.versionId) return false
        if (sortKey != other.sortKey) return false
        if (hasRead != other.hasRead) return false
        if (headerFlag != other.headerFlag) return false

        return true
    }

    /**
     * Folds each property in with multiplier 31, over the same fields that equals compares, and
     * Int overflow wraps around without error. The Long and Boolean fields contribute through
     * their own hashCode.
     */
    override fun hashCode(): Int {
        var result = senderUserId
        result = 31 * result + receiverUserId
        result = 31 * result + userId
        result = 31 * result + msgId.hashCode()
        result = 31 * result + type
        result = 31 * result + isSender
        result = 31 * result + content.hashCode()
        result = 31 * result + createTime
        result = 31 * result + updateTime
        result = 31 * result + messageStatus
        result = 31 * result + deleteFlag
        result = 31 * result + financialFlag
        result = 31 * result + versionId.hashCode()
        result = 31 * result + sortKey.hashCode()
        result = 31 * result + hasRead
        result = 31 * result + headerFlag.hashCode()
        return result
    }
}
