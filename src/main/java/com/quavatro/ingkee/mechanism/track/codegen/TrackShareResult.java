/*
 * Declares the share_result action event, flagged both realTime and persistent. Its six string
 * fields all start empty, so any field left unset is an empty string, not null.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(eventId = "share_result", logType = LogType.Action, realTime = true, persistent = true)
public class TrackShareResult implements ProguardKeep {
    public String status = "";
    public String errmsg = "";
    public String obj_id = "";
    public String obj_uid = "";
    public String platform = "";
    public String timestamp = "";
}
