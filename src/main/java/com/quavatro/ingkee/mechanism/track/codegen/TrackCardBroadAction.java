/*
 * Payload for card_broad_complete, a non-realtime Action event without room info; unlike most
 * payloads here its fields have no defaults, so the strings start null and the ints start at zero.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "card_broad_complete", realtime = false, type = LogType.Action, withRoomInfo = false)
public class TrackCardBroadAction implements ProguardKeep {
    public int is_complete;
    public String script_id;
    public String background_id;
    public int send_uid;
    public int view_uid;
    public int card_id;
}
