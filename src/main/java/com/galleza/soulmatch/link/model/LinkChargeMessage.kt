/*
 * The match.continue message carries a version, the remaining time and per-user states. The timer
 * defaults to -2, and an empty state list is the default.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

data class LinkChargeMessage(
    val version:Long = 0L,
    @SerializedName("remaining_time")
    val timer:Int = -2,
    @SerializedName("list")
    val state:List<LinkUserState> = emptyList()
):LinkMessage("match.continue"){
    override fun check(): Boolean {
        return true
    }
}
