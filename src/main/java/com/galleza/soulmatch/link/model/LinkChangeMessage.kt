/*
 * The hl_users link message carries a version and the list of linked users.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.link.service.Link
import com.google.gson.annotations.SerializedName

data class LinkChangeMessage(
    val version:Long = 0L,
    @SerializedName("link_users")
    val users:List<Link> = emptyList()
):LinkMessage("hl_users"){
    /**
     * Overrides the base check, which returns false, so this message always passes.
     */
    override fun check(): Boolean {
        return true
    }
}
