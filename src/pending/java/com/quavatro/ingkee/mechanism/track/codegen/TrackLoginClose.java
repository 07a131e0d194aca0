package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* login_close&登陆/注册页面关闭
* 
*/
@setEpicenterCallback(K0 = "login_close", K0$XI = true, XI = LogType.Click, kM = false)
public class TrackLoginClose implements ProguardKeep {

}
