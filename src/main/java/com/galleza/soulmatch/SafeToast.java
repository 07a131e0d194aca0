/*
 * Shows one reusable long toast whose internal handler is wrapped so exceptions while showing it
 * are swallowed. A static block finds Toast's private mTN field and its mHandler field by
 * reflection. Each show either creates the toast or replaces its text, wraps its handler once,
 * then shows it.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class SafeToast {

    private static Field toastTnField;
    private static Field handlerField;

    static {
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            handlerField = toastTnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the toast's internal handler with one that swallows exceptions thrown while showing it.
     */
    private static void hookToast(Toast toast) {
        try {
            Object tn = toastTnField.get(toast);
            Handler realHandler = (Handler) handlerField.get(tn);
            // The instanceof check keeps repeated calls from wrapping a wrapper.
            if (!(realHandler instanceof ToastHandler)) {
                handlerField.set(tn, new ToastHandler(realHandler));
            }
        } catch (Exception ignored) {
        }
    }

    private Toast toast;

    public void show(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }

        // Runs on every show; a reused toast whose handler is already wrapped is left as is.
        hookToast(toast);

        toast.show();
    }

    public static class ToastHandler extends Handler {

        private Handler handler;

        /**
         * The implicit Handler() super call binds this wrapper to the looper of the thread that
         * creates it.
         */
        public ToastHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Dispatch still reaches handleMessage below, which forwards to the wrapped
                // handler; any exception escaping here is dropped.
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Forwards to the original handler's logic, catching Throwable so errors are
                // dropped as well as exceptions.
                handler.handleMessage(msg);
            } catch (Throwable e) {
            }
        }
    }
}
