package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*@title收藏
*@parmas 点击“我的”tab内收藏
*/
@TrackEvent(name = "mytab_collection_click", realtime = false, type = LogType.Click, persist = false)
public class TrackMytabCollectionClick implements ProguardKeep{

}
