package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* search_his&点击搜索记录
*
*/
@TrackEvent(name = "search_his", realtime = false, type = LogType.Click, persist = false)
public class TrackSearchHis implements ProguardKeep {
}
