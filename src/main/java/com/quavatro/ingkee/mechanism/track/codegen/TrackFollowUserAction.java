/*
 * Payload for follow_user_action, a realtime Action event that requests room info, carrying
 * follow_uid, action, obj_type, obj_id, role, pos and token as strings defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "follow_user_action", realtime = true, type = LogType.Action, withRoomInfo = true)
public class TrackFollowUserAction implements ProguardKeep {
    public String follow_uid = "";
    public String action = "";
    public String obj_type = "";
    public String obj_id = "";
    public String role = "";
    public String pos = "";
    public String token = "";
}
