package com.galleza.soulmatch;

import com.quavatro.ingkee.mechanism.track.codegen.TrackShareResult;
import com.quavatro.ingkee.tracker.Trackers;

/**
 * Reports how a share ended.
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
}
