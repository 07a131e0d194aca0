/*
 * Fields of the live_background_thumbnail_click event; it carries the same single background_id
 * field as live_background_opt_click, defaulting to an empty string.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_background_thumbnail_click", type = LogType.Click, realtime = false, persist = false)
public class TrackLiveBackgroundThumbnailClick implements ProguardKeep {

    public String background_id = "";
}
