package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_delete&私信
*删除消息
*/
@TrackEvent(name = "mess_delete", realtime = false, type = LogType.Click, persist = false)
public class TrackMessDelete implements ProguardKeep {

}
