/*
 * Holds one slot per kind of chat message content, plus tips and highlight strings. isEmpty picks
 * a check by the numeric message type; the same codes appear in IMMessageRaw.descriptor.
 */
package com.galleza.soulmatch.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class IMMessageContent(
        val text_content: IMTextContent = IMTextContent(),
        var image_content: IMImageContent = IMImageContent(),
        var audio_content: IMVoiceContent = IMVoiceContent(),
        var gift_content: IMGiftContent = IMGiftContent(),
        var announce_content: IMAnnounceContent = IMAnnounceContent(),
        val tips: String = "",
        val highlight: Array<String> = arrayOf()
) : ProguardKeep {
    // Types without a dedicated check count as empty
    fun isEmpty(type: Int): Boolean {
        return when (type) {
            1 -> text_content.content.isBlank()
            2 -> image_content.url.isBlank()
            // A voice message counts as empty only when both its remote url and its local url are
            // blank.
            4 -> audio_content.run { url.isBlank() && localUrl.isBlank() }
            // A gift counts as present for any id of zero or more, so a gift_id of 0 is not empty
            // and only a negative id is.
            6 -> !(gift_content.gift_id >= 0)
            else -> true
        }
    }
}
