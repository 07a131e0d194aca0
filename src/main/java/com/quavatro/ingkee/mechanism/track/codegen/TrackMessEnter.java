package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_enter&私信
* 聊天界面入口：从哪个点击进来
*/
@TrackEvent(name = "mess_enter", realtime = false, type = LogType.Click, persist = false)
public class TrackMessEnter implements ProguardKeep {


	// obj_uid&聊天对象ID
	public String obj_uid = "";

	// enter&入口位置
	public String enter = "";
}
