/*
 * Payload for the non-realtime click event chat_click without room info; fields have no defaults,
 * so the strings start null and the ints start at zero.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "chat_click", realtime = false, type = LogType.Click, withRoomInfo = false)
public class TrackChatClick implements ProguardKeep {
	/**
	 * 脚本id
	 */
	public String script_id;
	/**
	 * 脚本背景id
	 */
	public String background_id;
	/**
	 * 卡片id
	 */
	public int card_id;
	public int send_uid;
	public int view_uid;
}
