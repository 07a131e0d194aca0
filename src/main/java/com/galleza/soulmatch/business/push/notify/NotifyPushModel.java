/*
 * Holds the fields of a notification push, with strings defaulting to empty rather than null;
 * isValid requires a non-empty link and taskid and a positive timestamp.
 */
package com.galleza.soulmatch.business.push.notify;

import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class NotifyPushModel implements ProguardKeep {
    public String taskid = "";
    public String type = "";
    public String link = "";
    public long timestamp;
    public String busi_type = "";

    public NotifyPushModel() {
    }

    public boolean isValid() {
        // TextUtils.isEmpty treats null as empty, so a null link or taskid also fails.
        return !TextUtils.isEmpty(this.link) && this.timestamp > 0L && !TextUtils.isEmpty(this.taskid);
    }

    @Override
    public String toString() {
        return "NotifyPushModel{taskid='" + this.taskid + '\'' + ", type='" + this.type + '\'' + ", link='" + this.link + '\'' + ", timestamp=" + this.timestamp + ", busi_type='" + this.busi_type + '\'' + '}';
    }
}
