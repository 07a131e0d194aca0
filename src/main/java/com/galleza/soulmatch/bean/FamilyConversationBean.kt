/*
 * Describes a family group conversation entry with its family info, last group message, unread
 * count and sort key. Its numeric fields default to -1, not 0.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.family.http.SimpleFamily
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class FamilyConversationBean(
    @SerializedName("family_info")
    val familyInfo: SimpleFamily = SimpleFamily.EMPTY,
    @SerializedName("sort_key")
    val sortKey: Long = -1L,
    @SerializedName("new_msg_num")
    var unreadCount: Int = -1,
    @SerializedName("last_msg")
    val lastMsg: GroupChatBean = GroupChatBean(),
    @SerializedName("has_family")
    val hasFamily: Int = -1,
    @SerializedName("contact_type")
    var contactType: Int = -1
) : ProguardKeep {

    /**
     * Delegates to familyInfo, which defaults to SimpleFamily.EMPTY.
     */
    fun getFamilyId() = familyInfo.fid

    /**
     * True only when has_family is 1; 0 and the default -1 read as false.
     */
    fun hasFamily() = hasFamily == 1

}
