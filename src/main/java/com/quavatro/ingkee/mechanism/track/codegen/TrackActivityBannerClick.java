/*
 * Payload for the non-realtime click event activity_entrance_click, sent without room info,
 * carrying uid, eve_id and enter_path strings that default to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "activity_entrance_click", realtime = false, type = LogType.Click, withRoomInfo = false)
public class TrackActivityBannerClick implements ProguardKeep {
    public String uid = "";
    public String eve_id = "";
    public String enter_path = "";
}
