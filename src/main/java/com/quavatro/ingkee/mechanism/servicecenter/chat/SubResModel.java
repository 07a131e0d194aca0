/*
 * Serializable record of a feed, a GIF URL, a user and where it came from, plus three int values.
 * Gson maps the int fields by explicit names. The six-argument constructor leaves from null, and
 * toString prints only the four string fields.
 */
package com.quavatro.ingkee.mechanism.servicecenter.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubResModel implements Serializable {
    public String feed_id;
    public String gif_url;
    public String uid;
    public String from;

    @SerializedName("bundle")
    public int bundle;

    @SerializedName("channel")
    public int channel;

    @SerializedName("bundle_effect_id")
    public int bundle_effect_id;

    public SubResModel() {

    }

    /**
     * bundle_eff is stored in bundle_effect_id, and from stays unset.
     */
    public SubResModel(String feed_id, String gif_url, String uid, int bundle, int channel, int bundle_eff) {
        this.feed_id = feed_id;
        this.gif_url = gif_url;
        this.uid = uid;

        this.bundle = bundle;
        this.channel = channel;
        this.bundle_effect_id = bundle_eff;
    }

    @Override
    public String toString() {
        // Leaves out bundle, channel and bundle_effect_id.
        String ret = "SubResModel:";
        ret += "feed_id=" + feed_id;
        ret += ", gif_url=" + gif_url;
        ret += ", uid=" + uid;
        ret += ", from=" + from;
        return ret;
    }
}
