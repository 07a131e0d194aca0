/*
 * Holds one group chat message as Gson decodes it, with its yes/no fields stored as ints and read
 * through the boolean helpers. The message body stays in content as text read through
 * RawJsonAdapter, and parseContent turns it into a GroupChatContent only when asked. getDescriptor
 * builds on parseContent to make a one-line preview led by the sender's nick. changeInfo
 * overwrites this instance from another message and marks it changed, and equals and hashCode
 * compare the same fields, isChange among them.
 */
package com.galleza.soulmatch.bean

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.gson
import com.galleza.soulmatch.util.RawJsonAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig

/**
 * The int flags use 1 for yes. hasRead defaults to 1, so a message whose JSON lacks has_read
 * counts as read. messageStatus, headerFlag and isChange have no SerializedName, so Gson matches
 * them by their own field names.
 */
class GroupChatBean(
        @SerializedName(value = "msgid")
        var msgId: Long = 0,

        @SerializedName(value = "type")
        var type: Int = 0,

        @SerializedName(value = "is_sender")
        var isSender: Int = 0,

        @JsonAdapter(RawJsonAdapter::class)
        var content: String = "",

        @SerializedName(value = "create_time")
        var createTime: Int = 0,

        @SerializedName(value = "update_time")
        var updateTime: Int = 0,

        var messageStatus: Int = 0,

        // 1: 被删除，2：内容非法
        @SerializedName(value = "delete_flag")
        var deleteFlag: Int = 0,

        @SerializedName(value = "has_read")
        var hasRead: Int = 1,

        @SerializedName(value = "version_id")
        var versionId: Long = 0,

        var headerFlag: Boolean = false,

        @SerializedName(value = "peer_user")
        var receiverUser: UserModel = UserModel(),

        @SerializedName(value = "user")
        var sendUser: UserModel = UserModel(),

        var isChange: Boolean = true
) : ProguardKeep {

    fun hasRead(): Boolean = hasRead == 1

    fun isSentByMe() = isSender == 1

    fun isDel(): Boolean = deleteFlag == 1

    /**
     * deleteFlag 1 and 2 exclude each other, and 0 or any other value makes both isDel and
     * isIllegal false.
     */
    fun isIllegal(): Boolean = deleteFlag == 2

    fun senderId() = sendUser.id

    fun receiverId() = receiverUser.id

    fun isImage(): Boolean = GroupChatMessageType.IMAGE.value == type

    fun isGift(): Boolean = GroupChatMessageType.GIFT.value == type

    fun isLuckGift(): Boolean = GroupChatMessageType.LUCK_GIFT.value == type

    fun isAnnounce(): Boolean = GroupChatMessageType.ANNOUNCE.value == type

    fun isTips(): Boolean = GroupChatMessageType.TIPS.value == type

    fun isRedPackTip(): Boolean = GroupChatMessageType.RED_PACKAGE_TIP.value == type

    /**
     * 公告、tips、抢红包提示以外的消息返回 true
     */
    fun canShowOut(): Boolean {
        // A type value that matches none of the three excluded kinds, including an unknown one,
        // returns true.
        return type != GroupChatMessageType.ANNOUNCE.value && type != GroupChatMessageType.TIPS.value && type != GroupChatMessageType.RED_PACKAGE_TIP.value
    }

    /**
     * Never returns null. Gson gives null for empty content, and a parse error is caught and
     * logged only in debug builds. Both cases fall back to a default GroupChatContent, so callers
     * can read parts such as textContent.content without null checks. Each call parses content
     * again.
     */
    fun parseContent(): GroupChatContent {
        val element: GroupChatContent? = try {
            content.run {
                gson.fromJson(this, GroupChatContent::class.java)
            }
        } catch (ex: Exception) {
            if (InkeConfig.isDebugPkg) {
                AppLog.error(ex.toString())
            }
            null
        }
        return element ?: GroupChatContent()
    }

    // 返回某个信息的简短文本
    fun getDescriptor(): CharSequence {
        val builder = SpannableStringBuilder()
        // Only the listed types get a fixed label. Every other type, such as tips or announce,
        // shows textContent.content, which holds the default value when the JSON has no
        // text_content.
        when (type) {
            GroupChatMessageType.IMAGE.value -> {
                builder.append("[图片]")
            }
            GroupChatMessageType.GIFT.value, GroupChatMessageType.LUCK_GIFT.value -> {
                builder.append("[礼物]")
            }
            GroupChatMessageType.RED_PACKAGE.value -> {
                // Only the red-pack preview is greyed. The span covers the label and the red-pack
                // text, and it moves right along with them when the name prefix is inserted at 0.
                builder.append("[群组金币红包]${parseContent().redPackContent.content}", ForegroundColorSpan(Color.parseColor("#999999")), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            GroupChatMessageType.EMOTION.value -> {
                builder.append("[表情]")
            }
            GroupChatMessageType.H5_ACTIVITY.value -> {
                builder.append(parseContent().h5ActivityShareContent.title)
            }
            else -> {
                builder.append(parseContent().textContent.content)
            }
        }
        // A null or blank nick leaves the preview as the body alone, with no name prefix.
        val name = sendUser.nick
        if (!name.isNullOrBlank()) {
            // 只取前六个字
            val formatName = "${name.ellipsizeWith(6)}："
            // The name is inserted after the body is built, so it always comes first. For example,
            // nick "Ann" on an image message gives "Ann：[图片]".
            builder.insert(0, formatName)
        }
        return builder
    }

    /**
     * Copies by plain assignment, so sendUser and receiverUser then point to the same UserModel
     * objects as groupBean. isChange is set true even when every copied value already matched.
     */
    fun changeInfo(groupBean: GroupChatBean) {
        isChange = true
        msgId = groupBean.msgId
        type = groupBean.type
        isSender = groupBean.isSender
        content = groupBean.content
        createTime = groupBean.createTime
        updateTime = groupBean.updateTime
        messageStatus = groupBean.messageStatus
        deleteFlag = groupBean.deleteFlag
        hasRead = groupBean.hasRead
        headerFlag = groupBean.headerFlag
        sendUser = groupBean.sendUser
        receiverUser = groupBean.receiverUser
    }

    /**
     * isChange takes part in equality, so two instances that hold the same message data are still
     * unequal if only one of them is marked changed.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GroupChatBean

        if (msgId != other.msgId) return false
        if (type != other.type) return false
        if (isSender != other.isSender) return false
        if (content != other.content) return false
        if (createTime != other.createTime) return false
        if (updateTime != other.updateTime) return false
        if (messageStatus != other.messageStatus) return false
        if (deleteFlag != other.deleteFlag) return false
        if (hasRead != other.hasRead) return false
        if (headerFlag != other.headerFlag) return false
        if (receiverUser != other.receiverUser) return false
        if (sendUser != other.sendUser) return false
        if (isChange != other.isChange) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares, in the same order, so equal beans give equal
     * hashes. The Int fields go in as their own values.
     */
    override fun hashCode(): Int {
        var result = msgId.hashCode()
        result = 31 * result + type
        result = 31 * result + isSender
        result = 31 * result + content.hashCode()
        result = 31 * result + createTime
        result = 31 * result + updateTime
        result = 31 * result + messageStatus
        result = 31 * result + deleteFlag
        result = 31 * result + hasRead
        result = 31 * result + headerFlag.hashCode()
        result = 31 * result + receiverUser.hashCode()
        result = 31 * result + sendUser.hashCode()
        result = 31 * result + isChange.hashCode()
        return result
    }
}
