package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_push&私信
*消息推送到手机并出现在通知栏
*/
@TrackEvent(name = "mess_push", realtime = false, type = LogType.Visit, persist = false)
public class TrackMessPush implements ProguardKeep {

}
