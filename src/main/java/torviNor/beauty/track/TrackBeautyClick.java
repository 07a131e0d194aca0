/*
 * Payload for the click event "beauty_click", neither real-time nor batched;
 * AdvancedTab.reportChange fills it and hands it to a Tracker.
 */
package torviNor.beauty.track;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(eventId = "beauty_click", realTime = false, logType = LogType.Click, batch = false)
public class TrackBeautyClick implements ProguardKeep {
    public String type = "";   //所属板块类型
    public String living = "";  // 是否直播
    public String live_id = "";  //live_id
    public String para = "";  //json 参数
}
