/*
 * Builds login-flow tracking events and sends each through the Trackers singleton. The events
 * cover the login page opening, third-party auth, phone auth, a platform button click and the
 * final result. Numeric codes are turned into their decimal strings before being set on the string
 * fields. Only the open event can be delayed. When no smid is available yet, it registers a
 * listener with ShuzilmManager that sends the event on the next smid change and then clears the
 * listener.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLoginAuthPhone;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLoginAuthThird;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLoginClick;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLoginOpen;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLoginResult;

public class LoginTracker {
    public static void trackLoginOpen(final String seat, final String Id) {
        final TrackLoginOpen track = new TrackLoginOpen();
        track.get = seat;
        track.enter = Id;
        // TextUtils.isEmpty below treats both a null and an empty smid as not yet available.
        String smid = ShuzilmManager.getInstance().resolveSmid();

        // defer sending until a smid is available
        ShuzilmManager.SmidChangeListener listener = new ShuzilmManager.SmidChangeListener() {
            @Override
            public void onSmidChanged() {
                Trackers.getInstance().sendTrackData(track);
                // clearListener takes no argument, so it removes whatever listener is registered
                // at that moment. This stops later smid changes from sending the same event again.
                ShuzilmManager.getInstance().clearListener();
            }
        };
        if (TextUtils.isEmpty(smid)) {
            ShuzilmManager.getInstance().setOnSmidChangeListener(listener);
        } else {
            // With a smid already present, the event goes out at once and no listener is
            // registered.
            Trackers.getInstance().sendTrackData(track);
        }
    }

    public static void trackLoginAuthThird(String platform, int errcode, String errmsg, String enter) {
        // Logs errmsg at error level on every call, whatever errcode is.
        Log.e("第三方授权", "doComplete: 登录失败" + errmsg);
        final TrackLoginAuthThird track = new TrackLoginAuthThird();
        track.errmsg = errmsg;
        track.platform = platform;
        track.errcode = String.valueOf(errcode);
        track.enter = enter;
        Trackers.getInstance().sendTrackData(track);
    }

    public static void trackLoginResult(String platform, int is_new, int errcode, String errmsg, String enter) {
        final TrackLoginResult track = new TrackLoginResult();
        track.errcode = String.valueOf(errcode);
        track.errmsg = errmsg;
        // is_new is sent as text, e.g. 1 becomes "1".
        track.is_new = String.valueOf(is_new);
        track.platform = platform;
        track.enter = enter;
        Trackers.getInstance().sendTrackData(track);
    }

    public static void trackLoginAuthPhone(String errcode, String errmsg, String enter) {
        final TrackLoginAuthPhone track = new TrackLoginAuthPhone();
        // Unlike the other events, errcode arrives here already as a string and is stored
        // unchanged.
        track.errcode = errcode;
        track.errmsg = errmsg;
        track.enter = enter;
        Trackers.getInstance().sendTrackData(track);
    }

    public static void trackLoginClick(String name) {
        final TrackLoginClick trackLoginClick = new TrackLoginClick();
        trackLoginClick.platform = name;
        Trackers.getInstance().sendTrackData(trackLoginClick);
    }
}
