package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_great_clear&私信
*点击清空（是否清空全部私信）
*/
@TrackEvent(name = "mess_great_clear", realtime = false, type = LogType.Click, persist = false)
public class TrackMessGreatClear implements ProguardKeep {

}
