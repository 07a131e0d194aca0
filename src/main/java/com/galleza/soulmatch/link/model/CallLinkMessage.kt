/*
 * Call state message tagged "call.info": live id, slot, remaining seconds and the linked users.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.link.service.UserSimple
import com.google.gson.annotations.SerializedName

data class CallLinkMessage(

    @SerializedName("liveid")
    val live: String = "0",

    @SerializedName("slot")
    val slot: Int = 1,

    @SerializedName("remaining_time")
    val timer: Int = 300,

    @SerializedName("link_users")
    val users: List<Link> = listOf()

) : LinkMessage("call.info") {

    /**
     * Returns the first linked user whose uid differs from the logged-in uid, or NONE_USER; with
     * an empty list, NONE_USER.
     */
    fun getTaUser(): UserSimple {
        return users.firstOrNull { it.uid != UserManager.getInstance().loginUid }?.user ?: NONE_USER
    }

    /**
     * Mirror of getTaUser that matches the logged-in uid instead; a missing entry also yields
     * NONE_USER.
     */
    fun getMyUser(): UserSimple {
        return users.firstOrNull { it.uid == UserManager.getInstance().loginUid }?.user ?: NONE_USER
    }

    companion object {

        /**
         * Fallback with uid 0; one shared instance is returned to every caller.
         */
        private val NONE_USER = UserSimple(0, "", "", -1, "", "")
    }
}
