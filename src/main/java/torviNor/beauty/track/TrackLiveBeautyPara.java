/*
 * Payload for the click event "live_beauty_para" with three string fields, each defaulting to
 * empty; realTime and batch are both off.
 */
package torviNor.beauty.track;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(eventId = "live_beauty_para", realTime = false, logType = LogType.Click, batch = false)
public class TrackLiveBeautyPara implements ProguardKeep {
    public String is_new = "";
    public String para = "";
    public String filter = "";
}
