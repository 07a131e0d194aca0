package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* pay_confirm&点击充值
*
*/
@setEpicenterCallback(K0 = "pay_confirm", K0$XI = false, XI = LogType.Click, kM = true)
public class TrackPayConfirm implements ProguardKeep {
	//充值档次
	public String level="";
	//入口
	public String enter="";
}
