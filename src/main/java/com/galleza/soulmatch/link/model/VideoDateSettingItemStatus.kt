/*
 * Three-state status for a video-date setting item, built from integer codes by fromCode.
 */
package com.galleza.soulmatch.link.model

enum class VideoDateSettingItemStatus {
    // 通过
    PASS,

    // 审核中
    CHECKING,

    // 未通过
    UN_PASS;

    companion object {
        /**
         * Codes other than 2 and 3, such as 0 or 7, become PASS.
         */
        fun fromCode(code: Int): VideoDateSettingItemStatus {
            return when (code) {
                2 -> CHECKING
                3 -> UN_PASS
                else -> PASS
            }
        }
    }
}
