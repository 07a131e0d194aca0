package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* photo_click&点击生成海报
*
*/
@TrackEvent(name = "photo_click", realtime = false, type = LogType.Click, persist = false)
public class TrackPhotoClick implements ProguardKeep{
	//入口
	public String enter="";
}
