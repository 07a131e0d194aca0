/*
 * Builds one analytics event record holding the event name, the network type, a timestamp and a
 * JSON payload kept to a bounded length. The type is set to "event", which EventQueue uses to send
 * it to the event URL rather than the exception URL.
 */
package com.jl.common.event;

import android.content.Context;

import com.jl.common.enums.Network;
import com.jl.common.tools.Logger;
import com.jl.common.tools.NetworkUtils;
import com.jl.common.tools.TimeUtils;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EventFiled extends FiledTools implements Serializable {

    @EventField("event")
    public String event;

    @EventField("network")
    public String network;

    @EventField("data")
    public String data;

    @EventField("event_time")
    public String time;

    /**
     * Starts with an empty payload, which serializes to "{}".
     */
    public EventFiled(final Context context, String event) {
        this(context, event, new JSONObject());
    }

    public EventFiled(final Context context, String event, JSONObject data) {
        this.event = event;
        // The time is taken from TimeUtils' server-time clock in seconds, not from the raw device
        // clock.
        this.time = TimeUtils.getServerTimeInSeconds();
        // A null context gives Network.UNKNOWN instead of querying connectivity.
        this.network = context == null ? Network.UNKNOWN : NetworkUtils.getNetworkType(context);
        this.type = "event";
        //we limit every event data length less than 512
        if (data.toString().length() >= 512) {
            // Only payloads whose serialized form reaches 512 characters are trimmed; an empty
            // object is only "{}", so the division by the key count below never sees zero.
            JSONObject cutJson = new JSONObject();
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                // Each value gets a budget of 512 divided by the number of keys. With 4 keys the
                // budget is 128: a 100-character value is kept, while a 200-character value
                // becomes "Cut:" plus its first 123 characters. Nested objects are stored as their
                // string form, and keys and JSON syntax are not counted.
                String key = keys.next();
                //we just cut it to average
                String value = data.optString(key).length() <
                        512 / data.length() ? data.optString(key)
                        : "Cut:" + data.optString(key).substring(0, Math.max(0, 512 / data.length() - 5));
                // A failed put only drops that key; the remaining keys are still copied.
                try {
                    cutJson.put(key, value);
                } catch (JSONException e) {
                    Logger.error("JL_EVENTS", "Put cut data to json exception", e);
                }
            }
            this.data = cutJson.toString();
        } else {
            this.data = data.toString();
        }
    }

}
