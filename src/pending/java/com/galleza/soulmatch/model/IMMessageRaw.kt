/*
 * Flat record of one stored chat message: ids, timestamps, read, delete and sender flags, and its
 * IMMessageContent. descriptor turns it into a one-line summary string.
 */
package com.galleza.soulmatch.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class IMMessageRaw : ProguardKeep {
    var all_unread_count: Int = 0
    var create_time: Int = 0
    var delete_flag: Int = 0
    var has_read: Int = 0
    var is_sender: Int = 0
    var msgid: Long = 0
    var owner_id: Int = 0
    var peer_id: Int = 0
    var receive_id: Int = 0
    var seq_id: Long = 0
    var sort_key: Long = 0
    var status: Int = 0
    var type: Int = 0
    var version_id: Long = 0
    var update_time: Int = 0
    var content: IMMessageContent = IMMessageContent()

    /**
     * Text messages (type 1) show their own text; types 2, 4 and 6 show fixed bracketed labels;
     * any other type yields an empty string.
     */
    val descriptor: String
        get() = when (type) {
            1 -> content.text_content.content
            2 -> "[图片]"
            4 -> "[语音]"
            6 -> "[礼物]"
            else -> ""
        }
}
