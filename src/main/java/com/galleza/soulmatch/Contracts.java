/*
 * Debug-only contract checks: with validationEnabled false every method returns with no effect;
 * with it true, warnIf logs a formatted warning and the three assert methods throw AssertionError
 * on a false condition.
 */
package com.galleza.soulmatch;

import android.util.Log;

public class Contracts {

    /**
     * Fixed once at class load, so a later change in debuggability is not seen.
     */
    public static final boolean validationEnabled = GlobalContext.isDebuggable();

    public static void warnIf(boolean condition, String format, Object... args) {

        if (validationEnabled && condition) {
            String message = String.format(format, args);
            Log.w("VALIDATE-CONTRACT", message);
        }

    }

    public static void assertTrue(boolean condition) {

        if (validationEnabled && !condition) {
            throw new AssertionError();
        }

    }

    public static void assertValid(boolean condition) {

        if (validationEnabled && !condition) {
            throw new AssertionError();
        }

    }

    public static void assertCondition(boolean condition) {

        if (validationEnabled && !condition) {
            throw new AssertionError();
        }

    }

}
