/*
 * Holds the fields of the gift_send click event; each field starts as an empty string, so an unset
 * value is never null.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "gift_send", type = LogType.Click, realtime = false, persist = true)
public class TrackGiftSend implements ProguardKeep {

    public String gift_id = "";
    public String gift_version = "";
    public String enter = "";

}
