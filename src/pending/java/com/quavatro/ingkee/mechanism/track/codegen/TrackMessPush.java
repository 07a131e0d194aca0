package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_push&私信
*消息推送到手机并出现在通知栏
*/
@setEpicenterCallback(K0 = "mess_push", K0$XI = false, XI = LogType.Visit, kM = false)
public class TrackMessPush implements ProguardKeep {

}
