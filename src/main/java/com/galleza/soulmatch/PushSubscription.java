/*
 * Routes incoming push messages to a MessageConsumer when sender and entry type match this
 * subscription, with "*" in either field matching anything. Messages without entries are matched
 * against an empty type and passed on unchanged; otherwise each matching entry is delivered
 * separately.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSubscription {
    public String sender;
    public String type;
    public MessageConsumer loader;

    public PushSubscription(String sender, String type, MessageConsumer loader) {
        this.sender = sender;
        this.type = type;
        this.loader = loader;
    }

    private boolean matches(String from, String tag) {
        return (TextUtils.equals(this.sender, "*") || TextUtils.equals(this.sender, from)) && (TextUtils.equals(this.type, "*") || TextUtils.equals(this.type, tag));
    }

    public void dispatch(String from, JSONArray arr, JSONObject msg) {
        if (arr == null || arr.length() < 1) {
            if (matches(from, "")) {
                this.loader.onResponse(msg);
                return;
            }
            return;
        }
        int size = arr.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = arr.optJSONObject(i);
            // The same msg object is reused: its "ms" array is replaced by a one-entry array
            // before each delivery, so the consumer sees only the current entry and later matches
            // overwrite it.
            if (matches(from, obj.optString("tp"))) {
                JSONArray mArr = new JSONArray();
                mArr.put(obj);
                try {
                    msg.put("ms", mArr);
                } catch (JSONException e) {
                    SocketLog.warn("MsgDispatcher", "更新ms失败 -> " + Log.getStackTraceString(e));
                }
                this.loader.onResponse(msg);
            }
        }
    }
}
