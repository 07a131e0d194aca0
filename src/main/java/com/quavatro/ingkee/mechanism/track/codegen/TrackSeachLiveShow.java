/*
 * Payload for seach_live_show, a non-realtime, non-persisted Action event; infos starts null, so a
 * list must be assigned before entries are added.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import java.util.List;

/*
* seach_live_show&我的
*直播间页面展示
*/
@TrackEvent(name = "seach_live_show", realtime = false, type = LogType.Action, persist = false)
public class TrackSeachLiveShow implements ProguardKeep {


	/**
	* infos &信息内容
	**/
	public List<Info> infos = null;

	/**
	 * Static nested, so entries need no outer instance; each field defaults to an empty string.
	 */
	public static class Info implements ProguardKeep {

		// live_id &直播间ID
		public String live_id = "";

		// live_uid &主播ID
		public String live_uid = "";

		// pos &当前位置
		public String pos = "";

		// token & 返回给业务层的token
		public String token = "";
	}
}
