package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_type&私信
*点击各个类型
*/
@TrackEvent(name = "mess_type", realtime = false, type = LogType.Click, persist = false)
public class TrackMessType implements ProguardKeep {

	// button &类型的名称
	public String button = "";
}
