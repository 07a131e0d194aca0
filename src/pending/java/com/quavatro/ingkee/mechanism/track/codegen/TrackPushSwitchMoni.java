package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*@title推送开关监听
 *@desc 关闭推送通知时触发
*/
@setEpicenterCallback(K0 = "push_switch_moni", K0$XI = false, XI = LogType.Action, kM = false)
public class TrackPushSwitchMoni implements ProguardKeep {

	/**
	 * Defaults to an empty string rather than null when the caller leaves it unset.
	 */
	public String status = "";
}
