package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_action&私信
*看到私信（联系人/聊天）内容曝光
*/
@TrackEvent(name = "mess_action", realtime = false, type = LogType.Click, persist = false)
public class TrackMessAction implements ProguardKeep {

}
