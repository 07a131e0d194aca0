package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* search_his&点击搜索记录
*
*/
@setEpicenterCallback(K0 = "search_his", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackSearchHis implements ProguardKeep {
}
