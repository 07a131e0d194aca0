/*
 * Extracts the resultcode field from a JSON response, given either as text or as a parsed object,
 * and keeps it for getResultCode().
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.network.http.response.HttpResult;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class performDestroy {
   private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    public void parse(String jsonStr) {
        // Null or empty text leaves the previous result code unchanged.
        if(TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            parse(jsonObject);
        } catch (JSONException e) {
            setAnimatingAway.warn("HttpResult", "When fromJson() executed ,JSON Exception has happened");
        }
    }

    public void parse(JSONObject jsonObject) {
        if(jsonObject == null) {
            return;
        }
        resultCode = jsonObject.optString("resultcode");
    }
}
