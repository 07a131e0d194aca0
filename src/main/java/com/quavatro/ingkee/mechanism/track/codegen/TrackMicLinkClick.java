/*
 * Payload for mic_link_click: a Click event, neither realtime nor persisted.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/*
* mic_link_click&点击直播间内连麦按钮
*
*/
@TrackEvent(name = "mic_link_click", realtime = false, type = LogType.Click, persist = false)
public class TrackMicLinkClick implements ProguardKeep{
	/**
	 * Has no initializer, so it stays null until a caller sets it.
	 */
	public String type;
}
