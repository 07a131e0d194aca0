package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_great_clear&私信
*点击清空（是否清空全部私信）
*/
@setEpicenterCallback(K0 = "mess_great_clear", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackMessGreatClear implements ProguardKeep {

}
