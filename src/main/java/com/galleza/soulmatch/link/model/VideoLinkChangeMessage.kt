/*
 * Gson-mapped "video.hl_users" message carrying a version number and the linked-user list; check
 * is overridden to always return true.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.link.service.Link
import com.google.gson.annotations.SerializedName

data class VideoLinkChangeMessage(
    val version: Long = 0,
    @SerializedName("link_users")
    val users: List<Link> = emptyList()
) : LinkMessage("video.hl_users") {

    override fun check(): Boolean {
        return true
    }
}
