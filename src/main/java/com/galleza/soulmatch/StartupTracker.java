package com.galleza.soulmatch;

import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackBasicStartup;

public class StartupTracker {
    public static void sendStartupTrack(final int startup) {

        final TrackBasicStartup trackBasicStartup = new TrackBasicStartup();
        // start_type carries the int as its decimal string, so 2 is sent as "2".
        trackBasicStartup.start_type = String.valueOf(startup);
        Trackers.sendTrackData(trackBasicStartup);
    }
}
