/*
 * Declares the share_pic click event, with realTime and persistent both off; its one field
 * live_uid defaults to an empty string.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(eventId = "share_pic", logType = LogType.Click, realTime = false, persistent = false)
public class TrackSharePic implements ProguardKeep {
    public String live_uid = "";
}
