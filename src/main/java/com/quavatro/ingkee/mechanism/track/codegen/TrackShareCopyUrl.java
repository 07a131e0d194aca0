package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* share_copy_url&二维码界面复制课訪问地址
*
*/
@TrackEvent(name = "share_copy_url", realtime = false, type = LogType.Click, persist = false)
public class TrackShareCopyUrl implements ProguardKeep {
	//主播id
	public String live_uid="";
}
