package com.galleza.soulmatch;

import com.quavatro.ingkee.mechanism.track.codegen.TrackShareAction;
import com.quavatro.ingkee.mechanism.track.codegen.TrackShareResult;
import com.quavatro.ingkee.tracker.Trackers;

/**
 * Reports a share click and how a share ended.
 */
public final class ShareTracker {

    private ShareTracker() {
    }

    /**
     * status "0" for success, "-1" with errmsg else; objId is the shared link.
     */
    public static void trackShareResult(String objId, int objUid, String platform, String status, String errmsg, String timestamp) {
        TrackShareResult track = new TrackShareResult();
        track.obj_id = objId;
        track.obj_uid = String.valueOf(objUid);
        track.platform = platform;
        track.status = status;
        track.errmsg = errmsg;
        track.timestamp = timestamp;
        Trackers.getInstance().sendTrackData(track);
    }

    /**
     * A tap on a share channel (share_action); objId is the shared link. The event has no field
     * for context, which callers pass as the page's label (empty when it has none).
     */
    public static void trackShareClick(String objId, int objUid, String role, String type, String platform,
                                       String stage, String method, String timestamp, String context) {
        TrackShareAction track = new TrackShareAction();
        track.obj_id = objId;
        track.obj_uid = String.valueOf(objUid);
        track.role = role;
        track.type = type;
        track.platform = platform;
        track.stage = stage;
        track.method = method;
        track.timestamp = timestamp;
        Trackers.getInstance().sendTrackData(track);
    }
}
