/*
 * Declares the share_pic_save click event, flagged neither realTime nor persistent; live_uid
 * starts empty, so an unset value is an empty string rather than null.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(eventId = "share_pic_save", logType = LogType.Click, realTime = false, persistent = false)
public class TrackSharePicSave implements ProguardKeep {
    public String live_uid = "";
}
