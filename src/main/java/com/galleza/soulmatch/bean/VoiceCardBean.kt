/*
 * Holds one voice card as Gson maps it from JSON, with snake_case keys bound through
 * SerializedName. It also offers a factory for a placeholder card that is tied to the logged-in
 * user.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.UserManager
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Because this is a data class, equals and hashCode cover every constructor field. Two cards with
 * the same id but a different likeStatus or pos are therefore not equal.
 */
data class VoiceCardBean(
        val id: Int,
        @SerializedName("tab_id")
        val tabId: Int,
        val uid: Int,
        @SerializedName("voice_url")
        val voiceUrl: String,
        @SerializedName("background_url")
        val backgroundUrl: String,
        @SerializedName("cover_url")
        val coverUrl: String,
        @SerializedName("caption_text")
        val captionText: String = "",
        @SerializedName("background_type")
        val backgroundType: Int,
        @SerializedName("like_status")
        val likeStatus: Int,
        val status: Int,
        val pos: Int,
        @SerializedName("drama_id")
        val dramaId: Int = 0,
        @SerializedName("background_id")
        val backgroundId: Int = 0,
        @SerializedName("tag_title")
        val tagTitle: String? = null,
        @SerializedName("tag_color_start")
        val tagStartColor: String? = null,
        @SerializedName("tag_color_end")
        val tagEndColor: String? = null,
        @SerializedName("is_recommend")
        val isRecommend: Int = 0

) : ProguardKeep {
    companion object {
        /**
         * Passes only the parameters that have no default, so the optional ones keep their
         * defaults: captionText empty, dramaId and backgroundId 0, tag fields null, isRecommend 0.
         * The uid is read from UserManager on each call.
         */
        fun createEmpty(): VoiceCardBean {
            // id = -2 代表空状态
            return VoiceCardBean(
                    id = -2,
                    tabId = 0,
                    uid = UserManager.getInstance().loginUid,
                    voiceUrl = "",
                    backgroundUrl = "",
                    coverUrl = "",
                    backgroundType = -1,
                    likeStatus = 0,
                    status = 0,
                    pos = 0
            )
        }
    }
}
