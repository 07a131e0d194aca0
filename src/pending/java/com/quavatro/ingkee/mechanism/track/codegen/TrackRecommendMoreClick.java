package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* recommend_more_click&点击更多推荐
*
*/
@setEpicenterCallback(K0 = "recommend_more_click", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackRecommendMoreClick implements ProguardKeep {
}
