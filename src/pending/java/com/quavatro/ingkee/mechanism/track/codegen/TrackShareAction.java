package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* share_action&二维码界面分享按钮点击
*
*/
@setEpicenterCallback(K0 = "share_action", K0$XI = true, XI = LogType.Action, kM = true)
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
