package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*@title 直播间聊天语
*/
@TrackEvent(name = "room_msg_show", realtime = false, type = LogType.Action, persist = false)
public class TrackRoomMsgShow implements ProguardKeep {

	// live_id &直播间id
	public String live_id = "";

	// show_id& 聊天语ID
	public String show_id = "";
}
