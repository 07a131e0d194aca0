/*
 * Gson-mapped "video.call.info" message with a live id, a slot, the remaining seconds (default 5 *
 * 60 = 300) and the linked users, which the getters split by comparing each uid with the login
 * uid.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.link.service.UserSimple
import com.google.gson.annotations.SerializedName

data class VideoCallLinkMessage(
    @SerializedName("liveid")
    val live: String = "0",
    @SerializedName("slot")
    val slot: Int = 1,
    @SerializedName("remaining_time")
    val timer: Int = 5 * 60,
    @SerializedName("link_users")
    val users: List<Link> = emptyList()
) : LinkMessage("video.call.info") {
    /**
     * The first link whose uid is not the login uid, else NONE_USER; it is recomputed on each
     * read.
     */
    val taUser: UserSimple
        get() = users.firstOrNull {
            it.uid != UserManager.getInstance().getLoginUid()
        }?.user ?: NONE_USER

    val myUser: UserSimple
        get() = users.firstOrNull {
            it.uid == UserManager.getInstance().getLoginUid()
        }?.user ?: NONE_USER

    companion object {
        /**
         * Shared placeholder so both getters return a non-null user.
         */
        private val NONE_USER = UserSimple(0, "", "", -1, "", "")
    }

}
