/*
 * Payload for the non-realtime click event flash_click, sent without room info, with a single url
 * string defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "flash_click", realtime = false, type = LogType.Click, withRoomInfo = false)
public class TrackFlashClick implements ProguardKeep {
    public String url = "";
}
