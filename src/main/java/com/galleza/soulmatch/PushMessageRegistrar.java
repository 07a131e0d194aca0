package com.galleza.soulmatch;

import org.json.JSONObject;

public class PushMessageRegistrar {

    public static void register() {
        // Listens to every message and forwards it as a push message while logged in
        ConnectionHelper.addNamedLoader("*", "*", new MessageConsumer() {
            @Override
            public void onResponse(JSONObject message) {
                // Messages that arrive while logged out are dropped, not kept for later.
                if (!UserManager.getInstance().isLoggedIn()) {
                    return;
                }
                PassThroughPushCenter.onPushMessage(message.toString(), "3");
            }
        });
    }
}
