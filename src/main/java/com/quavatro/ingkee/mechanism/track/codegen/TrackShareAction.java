package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* share_action&二维码界面分享按钮点击
*
*/
@TrackEvent(name = "share_action", realtime = true, type = LogType.Action, persist = true)
public class TrackShareAction implements ProguardKeep {
	//分享类型
	public String type="";
	//分享渠道
	public String stage="";
	//obj_id
	public String obj_id="";
	//obj_uid
	public String obj_uid="";
	//分享者身份
	public String role="";
	//分享平台
	public String platform="";
	//分享方式
	public String method="";
	//分享时间
	public String timestamp="";
}
