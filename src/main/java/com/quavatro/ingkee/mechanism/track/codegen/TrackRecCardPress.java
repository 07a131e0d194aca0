package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* rec_card_press&点击左右轮播图
*
*/
@TrackEvent(name = "rec_card_press", realtime = false, type = LogType.Click, persist = false)
public class TrackRecCardPress implements ProguardKeep {


	// tab_key &tab分类标识
	public String tab_key = "";

	// city &所在城市
	public String city = "";

	// gender &性别
	public String gender = "";

	// pos &位置
	public String pos = "";
}
