package com.galleza.soulmatch;

import android.content.Intent;

/**
 * Helper for sending broadcasts through the application context.
 */
public class BroadcastHelper {

    /**
     * Attempt to send a broadcast, ignoring ignorable exceptions.
     *
     * @param intent             the broadcast intent
     * @param ignoreExceptionErr whether to ignore any exception occurred during broadcasting
     */
    public static void sendBroadcastSafely(Intent intent, boolean ignoreExceptionErr) {
        try {
            GlobalContext.getAppContext().sendBroadcast(intent);
        } catch (Exception ex) {
            // Ignorable exceptions are swallowed even when ignoreExceptionErr is false.
            if (isIgnorableException(ex)) {
                return;
            }
            if (!ignoreExceptionErr) {
                // Rethrowing a caught Exception compiles because the try body declares no checked
                // exceptions, so only unchecked ones reach here.
                throw ex;
            }
        }
    }

    /**
     * Just call {@link #sendBroadcastSafely(Intent, boolean)} assuming {@code ignoreExceptionErr}
     * is {@code true}.
     */
    public static void sendBroadcast2(Intent intent) {
        sendBroadcastSafely(intent, true);
    }

    /**
     * Only a SecurityException while DeviceRom.isOppo is true counts as ignorable; every other
     * exception follows ignoreExceptionErr.
     */
    private static boolean isIgnorableException(Exception e) {
        // security exceptions are swallowed when the flag is set
        if (DeviceRom.isOppo && e instanceof SecurityException) {
            return true;
        }
        return false;
    }
}
