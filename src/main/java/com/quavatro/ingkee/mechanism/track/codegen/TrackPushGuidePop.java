package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* push_guide_pop&推送引导页出现
*
*/
@TrackEvent(name = "push_guide_pop", realtime = false, type = LogType.Visit, persist = false)
public class TrackPushGuidePop implements ProguardKeep {
}
