package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_push_close&私信
*点击设置-通知关闭
*/
@setEpicenterCallback(K0 = "mess_push_close", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackMessPushClose implements ProguardKeep {

}
