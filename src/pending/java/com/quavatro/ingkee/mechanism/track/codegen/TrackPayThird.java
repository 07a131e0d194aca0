package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* pay_third&充值
*显示第三方充值界面
*/
@setEpicenterCallback(K0 = "pay_third", K0$XI = false, XI = LogType.Visit, kM = false)
public class TrackPayThird implements ProguardKeep {


	// platform &充值渠道
	public String platform = "";
}
