/*
 * Serializable push payload that declares string constants named PUSH_TYPE_*, a set of flat
 * fields, and two optional nested serializable objects, LiveInfo and Alert. Several string fields
 * start empty, while others such as title, taskid and push_channel start null. The rand list
 * starts empty and non-null. toString prints every field, including the deprecated private ones
 * that have no accessor in this class.
 */
package com.galleza.soulmatch.business.push.passthrough;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.ArrayList;

public class PushModel implements Serializable, ProguardKeep {
    public static final String PUSH_TYPE_USER = "user";
    public static final String PUSH_TYPE_LINK = "link";
    public static final String PUSH_TYPE_VIDEO = "video";
    public static final String PUSH_TYPE_VIDEO_CALLING = "video.call";
    public static final String PUSH_TYPE_MESSAGE = "msg";
    public static final String PUSH_TYPE_TASK = "task";
    public static final String PUSH_TYPE_LINK_NEW = "link_new";
    public static final String PUSH_TYPE_CALLING = "call";
    public static final String PUSH_TYPE_POP = "popup";
    public static final String PUSH_TYPE_SERVICE = "service";
    public static final String PUSH_TYPE_SDK = "sdk";
    public static final String PUSH_TYPE_DIAGNOSIS = "diagnosis";
    public static final String PUSH_TYPE_CARD_LIKE = "card_like";
    public static final String PUSH_TYPE_FEED_NOTIFY = "feed_notify";
    public static final String PUSH_AUTO_LINK_RESULT = "auto_link_result";
    /**
     * A fixed serialVersionUID keeps Java serialization compatible while it stays the same;
     * changing it stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = -8268152195856307222L;
    public String push_channel;
    public String client_config = "";
    public String cmd = "";
    public String type = "";
    public String abs = "";
    public String link = "";
    public int sys;
    /**
     * The deprecated private fields have no getter or setter here, so they keep their defaults
     * unless deserialization or reflection sets them; toString still includes them.
     */
    @Deprecated
    private String badge = "";
    public String user = "";
    @Deprecated
    private String msgid = "";
    public int status;
    @Deprecated
    private String logid = "";
    /**
     * The timestamp here is an int, unlike the long timestamp in NotifyPushModel.
     */
    public int timestamp;
    public String taskid;
    @Deprecated
    private boolean needack;
    public String title;
    public String subtitle;
    public String image_url;
    public LiveInfo live_info;
    public Alert alert;
    public int peerid;
    public int sender;
    public String app_id;
    /**
     * Created eagerly, so a new model never has a null rand.
     */
    public ArrayList<String> rand = new ArrayList<>();
    public String busi_type = "";

    public PushModel() {
    }

    /**
     * Nested objects print through their own toString. LiveInfo does not override it, so it prints
     * in Object's class-name-and-hash form, or as null.
     */
    @Override
    public String toString() {
        return "PushModel{" +
                "push_channel='" + push_channel + '\'' +
                ", client_config='" + client_config + '\'' +
                ", cmd='" + cmd + '\'' +
                ", type='" + type + '\'' +
                ", abs='" + abs + '\'' +
                ", link='" + link + '\'' +
                ", sys=" + sys +
                ", badge='" + badge + '\'' +
                ", user='" + user + '\'' +
                ", msgid='" + msgid + '\'' +
                ", status=" + status +
                ", logid='" + logid + '\'' +
                ", timestamp=" + timestamp +
                ", taskid='" + taskid + '\'' +
                ", needack=" + needack +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", image_url='" + image_url + '\'' +
                ", live_info=" + live_info +
                ", alert=" + alert +
                ", peerid=" + peerid +
                ", sender=" + sender +
                ", app_id='" + app_id + '\'' +
                ", rand=" + rand +
                ", busi_type='" + busi_type + '\'' +
                '}';
    }

    /**
     * LiveInfo implements Serializable, like PushModel and Alert, so a PushModel carrying it can
     * be serialized.
     */
    public static class LiveInfo implements Serializable, ProguardKeep {
        public String nick;
        public String portrait;
        public String liveid;
        public String friend_rand_id;
        public int gender;
        public int agree;
        public int id;

        public LiveInfo() {
        }
    }

    /**
     * The alert's title, body and image start null, and toString prints them as "null".
     */
    public static class Alert implements Serializable, ProguardKeep {
        public String title;
        public String body;
        public String image;

        public Alert() {
        }

        @Override
        public String toString() {
            return "Alert{image: " + this.image + " title: " + this.title + " body: " + this.body + "}";
        }
    }
}
