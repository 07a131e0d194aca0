/*
 * The match.info message carries a live id, a slot, a remaining time and the linked users, and it
 * splits those users into self and the other party by their uid. The timer defaults to 5 * 60 =
 * 300.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.link.service.UserSimple
import com.google.gson.annotations.SerializedName

data class MatchResultMessage(
    @SerializedName("liveid")
    val live:String = "0",

    @SerializedName("slot")
    val slot:Int = 1,

    @SerializedName("remaining_time")
    val timer:Int = 5 * 60,

    @SerializedName("link_users")
    val users:List<Link> = emptyList()
):LinkMessage("match.info"){

    /**
     * Takes the first user whose uid differs from the logged-in uid, or returns NONE_USER when
     * there is none.
     */
    fun getTaUser():UserSimple = users.firstOrNull {
        it.uid != UserManager.ins().getLoginUid()
    }?.user ?: NONE_USER

    fun getMyUser():UserSimple = users.firstOrNull {
        it.uid == UserManager.ins().getLoginUid()
    }?.user ?: NONE_USER

    companion object {
        /**
         * A shared placeholder returned by both getters when no linked user matches.
         */
        private val NONE_USER = UserSimple(0,"","",-1,"","")
    }
}
