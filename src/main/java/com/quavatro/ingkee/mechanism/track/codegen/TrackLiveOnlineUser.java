/*
 * Fields of the live_online_user click event with live_id and live_uid, both strings that start
 * empty rather than null.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_online_user", type = LogType.Click, realtime = false, persist = false)
public class TrackLiveOnlineUser implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";
}
