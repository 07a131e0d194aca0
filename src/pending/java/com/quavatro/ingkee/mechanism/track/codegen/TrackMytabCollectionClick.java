package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*@title收藏
*@parmas 点击“我的”tab内收藏
*/
@setEpicenterCallback(K0 = "mytab_collection_click", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackMytabCollectionClick implements ProguardKeep{

}
