/*
 * Response for a group check. The group and its creator are nullable and default to null. The
 * member count and the day, week and total contribution figures are plain integers.
 */
package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.discover.SimpleUser
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupCheckBean(
        @SerializedName("chatgroup") val family:SimpleFamily? = null,
        @SerializedName("creator") val creator: SimpleUser? = null,
        @SerializedName("member_count") val members:Int,
        @SerializedName("day_contribution") val dayContribution:Int,
        @SerializedName("week_contribution") val weekContribution:Int,
        @SerializedName("total_contribution") val totalContribution:Int
): ProguardKeep
