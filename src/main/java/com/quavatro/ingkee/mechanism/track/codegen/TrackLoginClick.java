/*
 * Holds the login_click action event with platform, layout and button, all strings that default to
 * empty rather than null.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "login_click", type = LogType.Action, realtime = true, persist = false)
public class TrackLoginClick implements ProguardKeep {

    public String platform = "";
    public String layout = "";
    public String button = "";
}
