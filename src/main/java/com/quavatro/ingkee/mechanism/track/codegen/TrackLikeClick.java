/*
 * Fields of the like_click event, the only event here whose ids are ints, which default to zero.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "like_click", type = LogType.Click, realtime = true, persist = false)
public class TrackLikeClick implements ProguardKeep {

    public int card_id;
    public int view_uid;
    public int send_uid;
    /**
     * script_id and background_id have no initializer, so they are null rather than empty when
     * unset.
     */
    public String script_id;
    public String background_id;
}
