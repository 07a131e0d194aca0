package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* share_click&点击好友进来
*
*/
@TrackEvent(name = "share_click", realtime = false, type = LogType.Click, persist = false)
public class TrackShareClick implements ProguardKeep {
	//查看者id
	public int view_uid;
	//展示着id
	public int card_id;
	//表示用户具体的场景 昏迷、发烧、摔倒等
	public String background_id;
	//卡片id
	public String script_id;
	//发送者 网络中规则消息id 表示某个渠道
	public int send_uid;
}
