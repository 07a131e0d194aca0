package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* pay_first_recharge&微信公众号
*首充入口点击
*/
@TrackEvent(name = "pay_first_recharge", realtime = false, type = LogType.Click, persist = true)
public class TrackPayFirstRecharge implements ProguardKeep {


	// enter &来源
	public String enter = "";

	// stage &购买阶段
	public String stage = "";
}
