package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*@title 直播间聊天语
*/
@setEpicenterCallback(K0 = "room_msg_show", K0$XI = false, XI = LogType.Action, kM = false)
public class TrackRoomMsgShow implements ProguardKeep {

	// live_id &直播间id
	public String live_id = "";

	// show_id& 聊天语ID
	public String show_id = "";
}
