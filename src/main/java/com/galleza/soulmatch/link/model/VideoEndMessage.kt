/*
 * Gson-mapped "video.call" end message whose from string carries the end reason, matched against
 * the companion constants; isMatchTimeout tests one of them.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

data class VideoEndMessage(
    @SerializedName("from")
    val from: String = ""
) : LinkMessage("video.call", content = "") {

    init {
        when (from) {
            MATCH_TIMEOUT -> {
            }
            MATCH_CLEAN_ROOM -> {
            }
            VIDEO_MATCH_CALL_TIMEOUT -> {
            }
            MATCH_ANTHER_LEAVE_ROOM -> {
            }
            MATCH_ANTHER_OFFLINE -> {
            }
            CHECK_HEART_BEAT_TIMEOUT_20 -> {
            }
            CHECK_HEART_BEAT_TIMEOUT_30 -> {
            }
        }
    }

    /**
     * True only when from equals "video_match_call_timeout"; any other reason, including the empty
     * default, gives false.
     */
    fun isMatchTimeout(): Boolean {
        return VIDEO_MATCH_CALL_TIMEOUT == from
    }

    /**
     * Returns true for every instance, whatever from holds.
     */
    override fun check(): Boolean {
        return true
    }

    companion object {
        /**
         * Reason strings are compared verbatim, so case and the dotted numeric suffixes must match
         * exactly.
         */
        private const val MATCH_TIMEOUT = "match_timeout"
        private const val MATCH_CLEAN_ROOM = "match_clean_room"
        private const val VIDEO_MATCH_CALL_TIMEOUT = "video_match_call_timeout"
        private const val MATCH_ANTHER_LEAVE_ROOM = "match_anther_leave_room"
        private const val MATCH_ANTHER_OFFLINE = "match_anther_offline"
        private const val CHECK_HEART_BEAT_TIMEOUT_20 = "CheckHeartBeatTimeout.20"
        private const val CHECK_HEART_BEAT_TIMEOUT_30 = "CheckHeartBeatTimeout.30"
    }
}
