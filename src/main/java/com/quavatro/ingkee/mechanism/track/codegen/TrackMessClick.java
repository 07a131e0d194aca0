package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_click&私信列表
*点击私信主界面（联系人/聊天）的入口
*/
@TrackEvent(name = "mess_click", realtime = false, type = LogType.Click, persist = false)
public class TrackMessClick implements ProguardKeep {


	//type& 消息类型
	public String type = "";
}
