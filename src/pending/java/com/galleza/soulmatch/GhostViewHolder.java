/*
 * A Handler that unpacks a Result from each message and passes its resultCode to the Fade. It then
 * reports to this handler's listener and to the Fade's own listener, choosing the callbacks from
 * the Fade's state.
 */
package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Message;

public class GhostViewHolder extends Handler {

    private Explode listener;
    public static class Result<T> {
        public Fade fade;
        public String tag;
        public int resultCode;
        public Exception error;
        public T payload;
    }
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a Result or null; a null message does nothing.
        Result res = (Result) msg.obj;
        if (res != null) {
            Fade fade = res.fade;
            if (fade != null) {
                fade.handleMessage(res.resultCode);
            }
            String tag = res.tag;
            Exception error = res.error;
            Object payload = res.payload;
            if (listener != null)dispatchResult(listener, fade, payload, tag, error);
            if (fade != null) {
                Explode explode = fade.getListener();
                if (explode != null)dispatchResult(explode, fade, payload, tag, error);
                return;
            }
            return;
        }
    }

    private void dispatchResult(Explode listener, Fade response, Object payload, String tag, Exception error) {
        int code = response.getState();
        // States 0 to 2 only call onComplete; 4 adds handleMessage with tag and error; 3 adds
        // onSuccess when a payload exists; any other state calls nothing.
        switch (code) {
            case 0:
            case 1:
            case 2:
                listener.onComplete(response);
                break;
            case 4:
                listener.onComplete(response);
                listener.handleMessage(response, tag, error);
                break;
            case 3:
                listener.onComplete(response);
                if (payload != null)listener.onSuccess(payload);
                break;
        }
    }

}
