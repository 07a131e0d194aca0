package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_read&私信列表
*点击标记为已读
*/
@TrackEvent(name = "mess_read", realtime = false, type = LogType.Click, persist = false)
public class TrackMessRead implements ProguardKeep {

}
