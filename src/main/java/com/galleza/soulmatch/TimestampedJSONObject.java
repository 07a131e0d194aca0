/*
 * Adds a creation timestamp in epoch milliseconds under key "r", plus a put variant that swallows
 * exceptions and returns this.
 */
package com.galleza.soulmatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject that records its creation time under "r".
 */
public class TimestampedJSONObject extends JSONObject {
    public TimestampedJSONObject() {
        try {
            super.put("r", System.currentTimeMillis());
        } catch (JSONException e) {
        }
    }

    /**
     * Any failure is ignored, so the value is silently not stored.
     */
    public JSONObject putSafe(String name, Object value) {
        try {
            return super.put(name, value);
        } catch (Exception e) {
        }
        return this;
    }
}
