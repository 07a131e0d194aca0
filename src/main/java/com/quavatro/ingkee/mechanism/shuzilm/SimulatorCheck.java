package com.quavatro.ingkee.mechanism.shuzilm;

import com.galleza.soulmatch.SmidManager;
import com.galleza.soulmatch.TrackEvent;
import com.galleza.soulmatch.UserManager;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(type = LogType.Quality, key = "simulator_check_kill", immediate = true)
public class SimulatorCheck implements ProguardKeep {
    public int uid = 0;
    public String smid = "";

    SimulatorCheck() {
    }

    /**
     * Builds a fresh event with the current login uid and resolved smid; the event key comes from
     * the class annotation.
     */
    public static void send() {
        SimulatorCheck check = new SimulatorCheck();
        check.uid = UserManager.getInstance().getLoginUid();
        check.smid = SmidManager.getInstance().resolveSmid();
        Trackers.sendTrackData(check);
    }
}
