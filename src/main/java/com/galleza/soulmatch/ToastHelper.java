/*
 * Shows toasts on the main thread after a delay and debounces repeated requests. Each request
 * replaces any pending message with what 0. Only the most recent text is therefore shown, through
 * ToastCompat with the toast animation style.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

public class ToastHelper {

    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                try {
                    // A Throwable from building or showing the toast is caught here so the
                    // main-thread handler keeps running.
                    show(GlobalContext.getApplication(), msg.obj.toString(), 2000);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static void showDelayed(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Dropping the pending message means rapid calls within the delay show only the last
            // text.
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            // The default delay is 200 ms.
            handler.sendMessageDelayed(handler.obtainMessage(0, msg), 200);
        }
    }

    public static void showDelayed(String msg, int duration) {
        if (!TextUtils.isEmpty(msg)) {
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            // Here duration is the delay before showing, not how long the toast stays on screen.
            handler.sendMessageDelayed(handler.obtainMessage(0, msg), duration);
        }
    }

    public static void show(Context context, String msg, int duration) {
        ToastCompat.makeText(context, msg, duration).setAnimations(com.quavatro.ingkee.base.ui.R.style.toast).show();
    }

}
