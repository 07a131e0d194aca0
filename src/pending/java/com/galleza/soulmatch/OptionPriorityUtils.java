/*
 * Reports whether two camera config option priorities are both ALWAYS_OVERRIDE or both REQUIRED;
 * any other pair, including two equal priorities of another kind, gives false.
 */
package com.galleza.soulmatch;

import androidx.camera.core.impl.Config;

public final class OptionPriorityUtils {
    public static boolean isSameStrictPriority(Config.OptionPriority priority1,
                                                      Config.OptionPriority priority2) {
        if (priority1 == Config.OptionPriority.ALWAYS_OVERRIDE
                && priority2 == Config.OptionPriority.ALWAYS_OVERRIDE) {
            return true;
        }

        if (priority1 == Config.OptionPriority.REQUIRED
                && priority2 == Config.OptionPriority.REQUIRED) {
            return true;
        }
        return false;
    }
}
