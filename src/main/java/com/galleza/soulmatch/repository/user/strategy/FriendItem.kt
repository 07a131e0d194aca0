/*
 * Pairs a Friend with stat, relation and medal values. relation defaults to the text "null", not a
 * null reference.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class FriendItem(
    val user: Friend = Friend(),
    @SerializedName("stat") val stat: Int = 0,
    val relation: String = "null",
    @SerializedName("medal_url") val medalUrl: String = ""
) : ProguardKeep
