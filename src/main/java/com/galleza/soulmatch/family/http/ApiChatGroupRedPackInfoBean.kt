/*
 * Holds one group red packet as read from the server: its content, the users who drew from it, a
 * summary text and extra comment lines.
 */
package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.bean.GroupChatRedPackContent
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupRedPackInfoBean(
    @SerializedName("redpack_content")
    val redPackContent: GroupChatRedPackContent,
    @SerializedName("rec_list")
    val drawList: List<RedPackageDraw>,
    @SerializedName("rec_desc")
    val recDesc: String,
    @SerializedName("extra_comment")
    val extraComment: List<String>
) : ProguardKeep
