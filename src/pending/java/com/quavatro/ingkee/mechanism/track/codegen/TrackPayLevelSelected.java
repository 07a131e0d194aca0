package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* pay_level_selected&充值
*选择充值档次
*/
@setEpicenterCallback(K0 = "pay_level_selected", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackPayLevelSelected implements ProguardKeep {


	// level &充值档次
	public String level = "";

	// enter &入口
	public String enter = "";
}
