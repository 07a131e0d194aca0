/*
 * Holds one conversation entry that Gson reads from snake_case JSON keys. Every parameter has a
 * default, so Kotlin adds a no-argument constructor, and absent keys leave zeros and empty
 * objects.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class ConversationBean(
    @SerializedName("peer_id")
    var userId: Int = 0,
    @SerializedName("last_msg_id")
    var lastMsgId: Long = 0L,
    @SerializedName("unread_count")
    var unreadCount: Int = 0,
    @SerializedName("version_id")
    var versionId: Long = 0L,
    @SerializedName("update_time")
    var updateTime: Int = 0,
    @SerializedName("sort_key")
    var sortKey: Long = 0L,
    @SerializedName("last_msg")
    var lastMsg: MessageBean = MessageBean(),
    @SerializedName("contact_type")
    var contactType: Int = 0,
    @SerializedName("del_status")
    var delStatus: Int = 0,
    @SerializedName("contact_user")
    var contactUser: UserModel = UserModel(),
    @SerializedName("stick")
    var stick: Int = 0,
    @SerializedName("active_chatup")
    var favor: Int = 0
) : ProguardKeep {
    /**
     * True only when del_status is exactly 1; the default 0 reads as not deleted.
     */
    fun isDeleted() = delStatus == 1
    /**
     * Reads active_chatup; only the value 1 counts as favor.
     */
    fun isFavor() = favor == 1
}
