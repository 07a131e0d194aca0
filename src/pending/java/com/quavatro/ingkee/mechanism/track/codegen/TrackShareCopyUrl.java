package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* share_copy_url&二维码界面复制课訪问地址
*
*/
@setEpicenterCallback(K0 = "share_copy_url", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackShareCopyUrl implements ProguardKeep {
	//主播id
	public String live_uid="";
}
