/*
 * Handles unsupported events: debuggable builds throw at once, while other builds just answer the
 * callback with the event name.
 */
package com.galleza.soulmatch;

class UnsupportedEventHandler implements EventHandler {

    @Override
    public void onResult(String event, String params, ResultCallback handler) {

        if(BuildEnv.isDebuggable()){
            throw new RuntimeException("impossible");
        }
        if (handler != null) {
            handler.respond(event);
        }
    }

}
