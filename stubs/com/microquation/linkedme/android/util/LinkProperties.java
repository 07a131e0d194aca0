/*
 * Stand-in for the LinkedME SDK's link data (com.microquation.linkedme.android.util.LinkProperties),
 * which the SDK puts into the middle page's intent as the "lmLinkProperties" extra. Only the
 * members the app reads, and the Parcelable form that carries them.
 */
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them: three
 * strings, the flag as an int, the map's size, then key/value pairs. Changing either side means
 * changing the other. A LinkProperties made with the no-argument constructor keeps its empty
 * defaults, since no setters exist here.
 */
public class LinkProperties implements Parcelable {
    private String channel = "";
    private String lmLink = "";
    private String h5Url = "";
    private boolean lmNewUser;
    private final HashMap<String, String> controlParams = new HashMap<>();

    public LinkProperties() {
    }

    protected LinkProperties(Parcel in) {
        channel = in.readString();
        lmLink = in.readString();
        h5Url = in.readString();
        lmNewUser = in.readInt() != 0;
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            controlParams.put(in.readString(), in.readString());
        }
    }

    public String getChannel() {
        return channel;
    }

    public String getLMLink() {
        return lmLink;
    }

    public String getH5Url() {
        return h5Url;
    }

    public boolean isLMNewUser() {
        return lmNewUser;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(lmLink);
        dest.writeString(h5Url);
        dest.writeInt(lmNewUser ? 1 : 0);
        dest.writeInt(controlParams.size());
        for (java.util.Map.Entry<String, String> e : controlParams.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
