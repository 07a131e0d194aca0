package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_greet_read&私信
* 标记为已读
*/
@setEpicenterCallback(K0 = "mess_greet_read", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackMessGreetRead implements ProguardKeep {

}
