package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*@title 开屏红包直播间的详情
*/
@TrackEvent(name = "redbag_live_enter", realtime = true, type = LogType.Click, persist = false)
public class TrackRedbagLiveEnter implements ProguardKeep {

	//@param live_id&直播间号
	public String live_id = "";

	//@param live_uid&主播的uid
	public String live_uid = "";

	//@param role&分享者身份
	// 2：主播  1：粉丝 0：路人
	public String role = "";
}
