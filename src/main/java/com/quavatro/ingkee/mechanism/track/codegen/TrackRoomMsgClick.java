package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* room_msg_click&直播间点击聊天语
*
*/
@TrackEvent(name = "room_msg_click", realtime = false, type = LogType.Click, persist = false)
public class TrackRoomMsgClick implements ProguardKeep {


	// live_id &直播间号
	public String live_id = "";

	// show_id &聊天语ID
	public String show_id = "";
}
