package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* pay_level_selected&充值
*选择充值档次
*/
@TrackEvent(name = "pay_level_selected", realtime = false, type = LogType.Click, persist = false)
public class TrackPayLevelSelected implements ProguardKeep {


	// level &充值档次
	public String level = "";

	// enter &入口
	public String enter = "";
}
