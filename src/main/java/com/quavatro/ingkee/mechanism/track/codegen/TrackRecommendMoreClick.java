package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* recommend_more_click&点击更多推荐
*
*/
@TrackEvent(name = "recommend_more_click", realtime = false, type = LogType.Click, persist = false)
public class TrackRecommendMoreClick implements ProguardKeep {
}
