package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* pay_confirm&点击充值
*
*/
@TrackEvent(name = "pay_confirm", realtime = false, type = LogType.Click, persist = true)
public class TrackPayConfirm implements ProguardKeep {
	//充值档次
	public String level="";
	//入口
	public String enter="";
}
