/*
 * Carries a user's level change read from JSON, where key userid maps to userId and portrait to
 * avatar; level defaults to 1, other text fields to empty strings.
 */
package com.galleza.soulmatch.component

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class UserLevelChangeBean(
        @SerializedName("userid")
        val userId: Int = 0,
        @SerializedName("tp")
        val tp: String = "",
        @SerializedName("content")
        val content: String = "",
        @SerializedName("portrait")
        val avatar: String = "",
        @SerializedName("level")
        val level: Int = 1,
        @SerializedName("level_title")
        val levelTitle: String = ""
) : ProguardKeep
