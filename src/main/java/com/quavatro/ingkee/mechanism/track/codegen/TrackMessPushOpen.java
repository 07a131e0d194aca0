package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_push_open&私信
*点击设置-通知开启
*/
@TrackEvent(name = "mess_push_open", realtime = false, type = LogType.Click, persist = false)
public class TrackMessPushOpen implements ProguardKeep {

}
