/*
 * Tracking record for an illegal simulator-check result, with a caller-given code. send(code)
 * fills the logged-in uid and smid, then hands the record to Trackers. The annotation marks it as
 * a Quality log that is sent immediately.
 */
package com.quavatro.ingkee.mechanism.shuzilm;

import com.galleza.soulmatch.ShuzilmManager;
import com.galleza.soulmatch.TrackEvent;
import com.galleza.soulmatch.UserManager;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(type = LogType.Quality, key = "simulator_check_illegal", immediate = true)
public class SimulatorCheckIllegal implements ProguardKeep {
    public int uid = 0;
    public String smid = "";
    public int code = 0;

    SimulatorCheckIllegal() {
    }

    /**
     * The code value is passed through unchanged, and each call sends one new record.
     */
    public static void send(int code) {
        SimulatorCheckIllegal illegal = new SimulatorCheckIllegal();
        illegal.uid = UserManager.getInstance().getLoginUid();
        illegal.smid = ShuzilmManager.getInstance().resolveSmid();
        illegal.code = code;
        Trackers.getInstance().sendTrackData(illegal);
    }
}
