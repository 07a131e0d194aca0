package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* pay_third&充值
*显示第三方充值界面
*/
@TrackEvent(name = "pay_third", realtime = false, type = LogType.Visit, persist = false)
public class TrackPayThird implements ProguardKeep {


	// platform &充值渠道
	public String platform = "";
}
