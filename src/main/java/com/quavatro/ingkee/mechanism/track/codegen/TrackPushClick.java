package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* push_click&推送
*
*/
@TrackEvent(name = "push_click", realtime = false, type = LogType.Action, persist = false)
public class TrackPushClick implements ProguardKeep {


	// task_id &Umeng任务id
	public String task_id = "";

	// msgtime &任务发送时间
	public String msgtime = "";

	// type &消息类型
	public String type = "";

	// target &点击通知目标
	public String target = "";

	// is_notify &是否通知栏点击(0 否 1 是)
	public String is_notify = "";

	// busi_type &业务标识
	public String busi_type = "";

	// notify_channel &用户通知栏控制权限
	public String notify_channel = "";

	// brand & 品牌
	public String brand = "";

	// model & 机型
	public String model = "";

	// incremental & 版本号
	public String incremental = "";
}
