/*
 * Holds one timeline notification as deserialized by Gson, with nullable fields whose defaults
 * fill in for missing JSON keys. The numeric type decides whether the notification counts as a
 * like or a comment. The comment-related getters reach through currentComment to its content, so
 * they give fallbacks when any link in that chain is null.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.base.BaseActivity
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class TimelineNotifyBean(
        val type: Int? = -1,
        @SerializedName("post_detail") val postDetail: TimelinePost? = null,
        @SerializedName("current_comment") val currentComment: TimelineComment? = null,
        @SerializedName("notify_id") val notifyId: Int? = -1,
        @SerializedName("create_time") val createTime: Long? = -1,
        @SerializedName("user_info") val userInfo: UserModel? = null
) : ProguardKeep {

    /**
     * Types 0, 1 and 2 are likes and 3, 4 and 5 are comments; a null type or the default -1 is
     * neither.
     */
    val isLike: Boolean
        get() = type in (0..2)

    val isComment: Boolean
        get() = type in (3..5)

    val commentLimit: String
        get() = currentComment?.content?.contentLimit.orEmpty()

    /**
     * Returns pref unchanged when there is no current comment, no content, or getName yields null.
     */
    fun getNameSpannable(pref: String, activity: BaseActivity): CharSequence {
        return currentComment?.content?.getName(pref, activity) ?: pref
    }

    companion object {
        /**
         * A shared instance with every default, where -1 and null mark absent values.
         */
        val EMPTY = TimelineNotifyBean()
    }
}
