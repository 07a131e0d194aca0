package com.galleza.soulmatch;

import android.util.Size;

import java.util.List;

/**
 * Static accessors for the options of an {@link OptionConfig}.
 */
public final class OptionConfigHelper {

    /**
     * Availability is judged only by whether OPTION_MODE is present.
     */
    public static boolean isAvailable(OptionConfig instance) {
        return instance.hasOption(OptionConfig.OPTION_MODE);
    }

    /**
     * Reads OPTION_MODE, the key that isAvailable checks.
     */
    public static int getMode(OptionConfig instance) {
        return instance.getOption(OptionConfig.OPTION_MODE);
    }

    /**
     * @param mode Value returned when the option is not set.
     */
    public static int setMode(OptionConfig instance, int mode) {
        // Despite the name, this only reads, and it reads OPTION_TARGET_MODE rather than
        // OPTION_MODE. Nothing is written to the instance.
        return instance.getOptionOrDefault(OptionConfig.OPTION_TARGET_MODE, mode);
    }

    /**
     * @param size Value returned when the option is not set.
     */
    public static Size setPreviewSize(OptionConfig instance, Size size) {
        // Like the other set methods here, this returns the stored value or the given default and
        // leaves the instance unchanged.
        return instance.getOptionOrDefault(OptionConfig.OPTION_PREVIEW_SIZE, size);
    }

    /**
     * @param size Value returned when the option is not set.
     */
    public static Size setPictureSize(OptionConfig instance, Size size) {
        return instance.getOptionOrDefault(OptionConfig.OPTION_PICTURE_SIZE, size);
    }

    /**
     * @param size Value returned when the option is not set.
     */
    public static Size setVideoSize(OptionConfig instance, Size size) {
        return instance.getOptionOrDefault(OptionConfig.OPTION_VIDEO_SIZE, size);
    }

    /**
     * @param rects Value returned when the option is not set.
     */
    public static List setFocusRegions(OptionConfig instance, List rects) {
        return instance.getOptionOrDefault(OptionConfig.OPTION_FOCUS_REGIONS, rects);
    }
}
