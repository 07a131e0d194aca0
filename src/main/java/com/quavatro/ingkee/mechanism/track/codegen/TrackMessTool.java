package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_tool&私信
*点工具栏的工具
*/
@TrackEvent(name = "mess_tool", realtime = false, type = LogType.Click, persist = false)
public class TrackMessTool implements ProguardKeep {


	// tool& 花、连麦、钱
	public String tool = "";
}
