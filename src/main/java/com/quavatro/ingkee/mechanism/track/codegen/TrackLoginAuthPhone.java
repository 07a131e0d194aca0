/*
 * Carries the login_auth_phone action event; errcode is a string, so a numeric error code must be
 * converted first, and unset fields stay empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "login_auth_phone", type = LogType.Action, realtime = true, persist = false)
public class TrackLoginAuthPhone implements ProguardKeep {

    public String errcode = "";
    public String errmsg = "";
    public String layout = "";
    public String enter = "";
}
