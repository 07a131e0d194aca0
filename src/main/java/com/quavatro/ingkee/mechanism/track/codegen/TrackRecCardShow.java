package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* rec_card_show&展示卡片曝光
*
*/
@TrackEvent(name = "rec_card_show", realtime = true, type = LogType.Action, persist = false)
public class TrackRecCardShow implements ProguardKeep {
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
