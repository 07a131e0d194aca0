package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_action&私信
*看到私信（联系人/聊天）内容曝光
*/
@setEpicenterCallback(K0 = "mess_action", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackMessAction implements ProguardKeep {

}
