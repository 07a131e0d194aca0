package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* login_result&登陆/注册结果
* 
*/
@TrackEvent(name = "login_result", realtime = true, type = LogType.Action, persist = false)
public class TrackLoginResult implements ProguardKeep {


	// platform&登陆方式
	public String platform = "";

	// errcode&返回码
	public String errcode = "";

	// errmsg&返回信息
	public String errmsg = "";

	// is_new& 是否新注册用户 0:已注册 1:新注册
	public String is_new = "";

	// enter&入口
	public String enter = "";

	// group& 分组
	public String group = "";
}
