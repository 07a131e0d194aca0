/*
 * Payload for search_result_show, a realtime, non-persisted Action event; infos starts null and
 * needs a list before entries go in.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import java.util.List;

/*
* search_result_show&搜索结果展示
*
*/
@TrackEvent(name = "search_result_show", realtime = true, type = LogType.Action, persist = false)
public class TrackSearchResultShow implements ProguardKeep {


	/**
	* infos &信息内容
	**/
	public List<Info> infos = null;

	/**
	 * Static nested entry holding one user ID.
	 */
	public static class Info implements ProguardKeep {

		// obj_uid &用户ID
		public String obj_uid = "";
	}
}
