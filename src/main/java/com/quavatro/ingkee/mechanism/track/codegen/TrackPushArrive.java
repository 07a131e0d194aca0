package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* push_arrive&推送
*
*/
@TrackEvent(name = "push_arrive", realtime = false, type = LogType.Action, persist = false)
public class TrackPushArrive implements ProguardKeep {


	// timestamp &时间戳
	public String timestamp = "";

	// task_id &Umeng任务id
	public String task_id = "";

	// msgtime &任务发送时间
	public String msgtime = "";

	// source &信息来源
	public String source = "";

	// type &消息类型
	public String type = "";

	// action &按钮点击详情
	public String action = "";

	// notify_enabled &系统通知开关
	public String notify_enabled = "";

	// busi_type &业务标识
	public String busi_type = "";
}
