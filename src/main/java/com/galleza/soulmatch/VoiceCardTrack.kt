/*
 * Base for voice-card tracking events. bind copies the card, sender, script and background ids
 * from a feed item, along with the logged-in uid, and send passes the object itself to the
 * tracker.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.quavatro.ingkee.tracker.Trackers

abstract class VoiceCardTrack {
    var card_id = 0
    var send_uid = 0
    var view_uid = 0
    var script_id = 0
    var background_id = 0

    fun bind(data: VoiceCardFeedBean) {
        // Missing ids become 0.
        card_id = data.id ?: 0
        send_uid = data.uid ?: 0
        view_uid = UserManager.ins().let { it.loginUid }
        script_id = data.dramaId ?: 0
        background_id = data.backgroundId ?: 0
    }
    fun send() {
        Trackers.getInstance().sendTrackData(this)
    }
}
