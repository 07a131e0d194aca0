package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* pay_first_recharge&微信公众号
*首充入口点击
*/
@setEpicenterCallback(K0 = "pay_first_recharge", K0$XI = false, XI = LogType.Click, kM = true)
public class TrackPayFirstRecharge implements ProguardKeep {


	// enter &来源
	public String enter = "";

	// stage &购买阶段
	public String stage = "";
}
