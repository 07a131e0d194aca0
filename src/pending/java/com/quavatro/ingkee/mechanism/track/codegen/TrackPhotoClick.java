package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* photo_click&点击生成海报
*
*/
@setEpicenterCallback(K0 = "photo_click", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackPhotoClick implements ProguardKeep{
	//入口
	public String enter="";
}
