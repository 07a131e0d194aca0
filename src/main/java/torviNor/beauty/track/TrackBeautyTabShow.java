/*
 * Payload for the visit event "beauty_tab_show", sent neither in real time nor batched, with two
 * string fields defaulting to empty.
 */
package torviNor.beauty.track;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(eventId = "beauty_tab_show", realTime = false, logType = LogType.Visit, batch = false)
public class TrackBeautyTabShow implements ProguardKeep {
    public String type = "";   //所属板块类型
    public String live_id = "";  //live_id
}
