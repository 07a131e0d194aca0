package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_read&私信列表
*点击标记为已读
*/
@setEpicenterCallback(K0 = "mess_read", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackMessRead implements ProguardKeep {

}
