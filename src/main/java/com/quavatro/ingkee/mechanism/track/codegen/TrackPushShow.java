package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* push_show&推送
*
*/
@TrackEvent(name = "push_show", realtime = false, type = LogType.Action, persist = false)
public class TrackPushShow implements ProguardKeep {

	// task_id &Umeng任务id
	public String task_id = "";

	// msgtime &任务发送时间
	public String msgtime = "";

	// type &消息类型
	public String type = "";

	// target &点击通知目标
	public String target = "";

	// notify_enabled &系统通知开关
	public String notify_enabled = "";
}
