/*
 * Tracking record for a simulator-check kill event, sent at once as a Quality log. send() is the
 * only way to build one from outside the package: it fills the logged-in uid and the smid, then
 * hands the record to Trackers.
 */
package com.quavatro.ingkee.mechanism.shuzilm;

import com.galleza.soulmatch.ShuzilmManager;
import com.galleza.soulmatch.TrackEvent;
import com.galleza.soulmatch.UserManager;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(type = LogType.Quality, key = "simulator_check_kill", immediate = true)
public class SimulatorCheck implements ProguardKeep {
    public int uid = 0;
    public String smid = "";

    /**
     * Package-private, so outside code must call send().
     */
    SimulatorCheck() {
    }

    public static void send() {
        SimulatorCheck check = new SimulatorCheck();
        check.uid = UserManager.getInstance().getLoginUid();
        check.smid = ShuzilmManager.getInstance().resolveSmid();
        Trackers.getInstance().sendTrackData(check);
    }
}
