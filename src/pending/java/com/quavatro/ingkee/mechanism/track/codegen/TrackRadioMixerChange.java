package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.setEpicenterCallback;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* radio_mixer_change&电台混音
*
*/
@setEpicenterCallback(K0 = "radio_mixer_change", K0$XI = false, XI = LogType.Click, kM = false)
public class TrackRadioMixerChange implements ProguardKeep {


	// live_id &直播间号
	public String live_id = "";

	// id &电台id
	public String id = "";
}
