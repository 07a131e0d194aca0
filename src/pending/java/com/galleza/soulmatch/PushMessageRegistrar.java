package com.galleza.soulmatch;

public class PushMessageRegistrar {

    public static void register() {
        // Listens to every message and forwards it as a push message while logged in
        MessageDispatcher.addNamedLoader("*", "*", new ResultCallback() {
            @Override
            public void onResult(String message) {
                // Messages that arrive while logged out are dropped, not kept for later.
                if (!UserManager.getInstance().isLoggedIn()) {
                    return;
                }
                PassThroughPushCenter.onPushMessage(message.toString(), "3");
            }
        });
    }
}
