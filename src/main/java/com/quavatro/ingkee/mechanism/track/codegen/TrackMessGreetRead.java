package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_greet_read&私信
* 标记为已读
*/
@TrackEvent(name = "mess_greet_read", realtime = false, type = LogType.Click, persist = false)
public class TrackMessGreetRead implements ProguardKeep {

}
