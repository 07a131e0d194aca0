package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* login_close&登陆/注册页面关闭
* 
*/
@TrackEvent(name = "login_close", realtime = true, type = LogType.Click, persist = false)
public class TrackLoginClose implements ProguardKeep {

}
