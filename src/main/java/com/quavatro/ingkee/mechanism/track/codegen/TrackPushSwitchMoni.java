/*
 * Payload for push_switch_moni, an Action event logged neither in real time nor persistently.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*@title推送开关监听
 *@desc 关闭推送通知时触发
*/
@TrackEvent(name = "push_switch_moni", realtime = false, type = LogType.Action, persist = false)
public class TrackPushSwitchMoni implements ProguardKeep {

	/**
	 * Starts empty rather than null.
	 */
	public String status = "";
}
