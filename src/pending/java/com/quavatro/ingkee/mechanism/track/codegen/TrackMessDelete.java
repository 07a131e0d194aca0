package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_delete&私信
*删除消息
*/
@setEpicenterCallback(K0 = "mess_delete", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackMessDelete implements ProguardKeep {

}
