package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_tool&私信
*点工具栏的工具
*/
@setEpicenterCallback(K0 = "mess_tool", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackMessTool implements ProguardKeep {


	// tool& 花、连麦、钱
	public String tool = "";
}
