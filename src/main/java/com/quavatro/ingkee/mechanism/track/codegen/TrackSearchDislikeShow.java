package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* search_dislike_show&搜索页面推荐
*不喜欢
*/
@TrackEvent(name = "search_dislike_show", realtime = false, type = LogType.Action, persist = false)
public class TrackSearchDislikeShow implements ProguardKeep {


	// live_id &直播间ID
	public String live_id = "";

	// live_uid &主播ID
	public String live_uid = "";

	// pos &当前位置
	public String pos = "";

	// token &发送给业务层的token
	public String token = "";
}
