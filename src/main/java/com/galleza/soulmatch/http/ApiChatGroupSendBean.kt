package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GroupChatBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Result of send group chat
 */
data class ApiChatGroupSendBean(@SerializedName("msg") val msg: GroupChatBean) : ProguardKeep
