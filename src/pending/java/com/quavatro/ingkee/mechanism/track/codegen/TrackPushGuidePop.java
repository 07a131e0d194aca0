package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* push_guide_pop&推送引导页出现
*
*/
@setEpicenterCallback(K0 = "push_guide_pop", K0$XI = false, XI = LogType.Visit, kM = false)
public class TrackPushGuidePop implements ProguardKeep {
}
