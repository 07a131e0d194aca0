package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_push_close&私信
*点击设置-通知关闭
*/
@TrackEvent(name = "mess_push_close", realtime = false, type = LogType.Click, persist = false)
public class TrackMessPushClose implements ProguardKeep {

}
