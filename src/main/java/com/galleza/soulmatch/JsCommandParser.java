package com.galleza.soulmatch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Turns a message of the older JS protocol into its command by the message's "action". The
 * answer the app sends back carries the same action name ("shareUrl", "isAlipayInstalled").
 * Unknown actions and unreadable messages give null.
 */
public class JsCommandParser {

    public JsCommand parse(String json, WebJsListener listener) {
        JsonObject object = JsonUtils.fromJson(json, JsonObject.class);
        if (object == null) {
            return null;
        }
        JsonElement action = object.get("action");
        if (action == null || !action.isJsonPrimitive()) {
            return null;
        }
        switch (action.getAsString()) {
            case "shareUrl":
                return new ShareInfoCommand(json, listener);
            case "isAlipayInstalled":
                return new AlipayInstalledCommand(json, listener);
            default:
                return null;
        }
    }
}
