/*
 * Reports push-notification events and the notification permission state to the analytics tracker,
 * and can open the system notification settings for the app. Each track method copies fields from
 * a push model into a generated event object. It then adds extra context, such as whether
 * notifications are enabled or the device brand and build, and hands the event to the Trackers
 * singleton. All methods are static and keep no state, so they can be called in any order.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.galleza.soulmatch.business.push.notify.NotifyPushCenter;
import com.galleza.soulmatch.business.push.notify.NotifyPushModel;
import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackPushArrive;
import com.quavatro.ingkee.mechanism.track.codegen.TrackPushClick;
import com.quavatro.ingkee.mechanism.track.codegen.TrackPushShow;
import com.quavatro.ingkee.mechanism.track.codegen.TrackPushSwitchMoni;

import java.util.List;

/**
 * 推送统计
 */

public class PushTracker {

    /**
     * Sends "on" or "off" depending on whether the app may currently post notifications.
     */
    public static void trackSwitch() {
        TrackPushSwitchMoni push = new TrackPushSwitchMoni();
        push.status = isNotificationEnabled() ? "on" : "off";
        Trackers.getInstance().sendTrackData(push);
    }

    /**
     * Queried from the notification manager on each call, so the result follows the current system
     * setting for this app.
     */
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(
                GlobalContext.getAppContext()).areNotificationsEnabled();
    }

    /**
     * Builds the settings intent by platform level. From Android O the package goes through the
     * standard extra. On levels 21 to 25 it goes through the "app_package" and "app_uid" extras.
     * Below 21 the intent carries no action at all.
     */
    public static void openNotificationSettings(Activity activity) {
        Intent localIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 25) {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("app_package", activity.getPackageName());
            localIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        // Starts the intent only when some activity resolves it; otherwise it writes a debug log
        // and does nothing else, so an intent nothing can handle is never started.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(localIntent, 0);
        if (list == null || list.isEmpty()) {
            AppLog.debug("no intent error.");
        } else {
            activity.startActivity(localIntent);
        }
    }

    /**
     * Records that a push arrived. msgtime is the push's own timestamp, while timestamp is the
     * local clock at tracking time, so both moments are reported. Source and action are passed
     * through unchanged from the caller.
     */
    public static void trackArrive(PushModel pushModel, String str, String action) {
        long timestamp = System.currentTimeMillis();
        String task_id = pushModel.taskid;
        long msgtime = pushModel.timestamp;
        String type = pushModel.type;
        String param = action;
        TrackPushArrive TPA = new TrackPushArrive();
        TPA.action = param;
        TPA.msgtime = String.valueOf(msgtime);
        TPA.source = str;
        TPA.task_id = task_id;
        TPA.timestamp = String.valueOf(timestamp);
        TPA.type = type;
        TPA.notify_enabled = isNotificationEnabled() ? "1" : "0";
        TPA.busi_type = pushModel.busi_type;
        Trackers.getInstance().sendTrackData(TPA);
    }

    /**
     * Records that a push was shown, with the escaped link as target and the current permission
     * flag.
     */
    public static void trackShow(PushModel model) {
        String task_id = model.taskid;
        int msgtime = model.timestamp;
        String type = model.type;
        String param2 = model.link.replace("/", "%2F").replace(":", "%3A");

        TrackPushShow TPS = new TrackPushShow();
        TPS.task_id = task_id;
        TPS.msgtime = String.valueOf(msgtime);
        TPS.target = param2;
        TPS.type = type;
        TPS.notify_enabled = isNotificationEnabled() ? "1" : "0";
        Trackers.getInstance().sendTrackData(TPS);
    }

    /**
     * Records a click on a pass-through push. is_notify "0" marks this path, the channel comes
     * from the model, and the device brand, model and build incremental are attached.
     */
    public static void trackClick(PushModel model) {
        String task_id = model.taskid;
        int msgtime = model.timestamp;
        String type = model.type;
        String param3 = model.link.replace("/", "%2F").replace(":", "%3A");
        TrackPushClick TPC = new TrackPushClick();
        TPC.msgtime = String.valueOf(msgtime);
        TPC.target = param3;
        TPC.task_id = task_id;
        TPC.type = type;
        TPC.busi_type = model.busi_type;
        TPC.is_notify = "0";
        TPC.notify_channel = model.push_channel;
        TPC.brand = Build.BRAND;
        TPC.model = Build.MODEL;
        TPC.incremental = Build.VERSION.INCREMENTAL;
        Trackers.getInstance().sendTrackData(TPC);
    }

    /**
     * Same click event as trackClick, but with is_notify "1" and the channel's numeric trackCode
     * as notify_channel, so both click paths report into one event type.
     */
    public static void trackNotifyClick(NotifyPushModel model, NotifyPushCenter.NotifyPushChannel pushChannel) {
        String param3 = model.link.replace("/", "%2F").replace(":", "%3A");
        TrackPushClick TPC = new TrackPushClick();
        TPC.msgtime = String.valueOf(model.timestamp);
        TPC.target = param3;
        TPC.task_id = model.taskid;
        TPC.type = model.type;
        TPC.busi_type = model.busi_type;
        TPC.is_notify = "1";
        TPC.notify_channel = String.valueOf(pushChannel.trackCode);
        TPC.brand = Build.BRAND;
        TPC.model = Build.MODEL;
        TPC.incremental = Build.VERSION.INCREMENTAL;
        Trackers.getInstance().sendTrackData(TPC);
    }
}
