package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* radio_mixer_change&电台混音
*
*/
@TrackEvent(name = "radio_mixer_change", realtime = false, type = LogType.Click, persist = false)
public class TrackRadioMixerChange implements ProguardKeep {


	// live_id &直播间号
	public String live_id = "";

	// id &电台id
	public String id = "";
}
