package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mess_click&私信列表
*点击私信主界面（联系人/聊天）的入口
*/
@setEpicenterCallback(K0 = "mess_click", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackMessClick implements ProguardKeep {


	//type& 消息类型
	public String type = "";
}
