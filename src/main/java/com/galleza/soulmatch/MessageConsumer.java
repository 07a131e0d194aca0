/*
 * Callback that receives a response as a JSON object.
 */
package com.galleza.soulmatch;

import org.json.JSONObject;

public interface MessageConsumer {

    void onResponse(JSONObject responseJson);
}
