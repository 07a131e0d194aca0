package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* login_open&登陆/注册页面显示
* 
*/
@TrackEvent(name = "login_open", realtime = true, type = LogType.Action, persist = false)
public class TrackLoginOpen implements ProguardKeep {


	// layout&登陆/注册布局
	public String layout = "";

	// get&要获取的登陆内容布局
	public String get = "";

	// enter&入口
	public String enter = "";
}
