package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_push_open&私信
*点击设置-通知开启
*/
@setEpicenterCallback(K0 = "mess_push_open", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackMessPushOpen implements ProguardKeep {

}
