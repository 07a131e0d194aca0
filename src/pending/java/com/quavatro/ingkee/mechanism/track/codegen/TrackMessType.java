package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_type&私信
*点击各个类型
*/
@setEpicenterCallback(K0 = "mess_type", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackMessType implements ProguardKeep {

	// button &类型的名称
	public String button = "";
}
