/*
 * Fields of the login_auth_third action event; it holds the fields of login_auth_phone plus
 * platform, each defaulting to an empty string.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "login_auth_third", type = LogType.Action, realtime = true, persist = false)
public class TrackLoginAuthThird implements ProguardKeep {

    public String platform = "";
    public String errcode = "";
    public String errmsg = "";
    public String layout = "";
    public String enter = "";
}
