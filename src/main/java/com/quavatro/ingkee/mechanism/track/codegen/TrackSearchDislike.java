package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* search_dislike&搜索页面推荐
*不喜欢其中某个
*/
@TrackEvent(name = "search_dislike", realtime = false, type = LogType.Action, persist = false)
public class TrackSearchDislike implements ProguardKeep {


	// live_id &直播间ID
	public String live_id = "";

	// live_uid &主播ID
	public String live_uid = "";

	// pos &当前位置
	public String pos = "";

	// token & 返回给业务层的token
	public String token = "";

	// dislike &不喜欢
	public String dislike = "";
}
