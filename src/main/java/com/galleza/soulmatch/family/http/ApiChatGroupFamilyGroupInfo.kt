/*
 * Response that pairs a GroupChatInfo, read from "info", with a sendInterval integer read from
 * "send_interval". Both fields are declared non-null.
 */
package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.http.GroupChatInfo
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupFamilyGroupInfo(
        @SerializedName("info") val info: GroupChatInfo,
        @SerializedName("send_interval") val sendInterval:Int
): ProguardKeep
