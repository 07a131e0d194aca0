package com.galleza.soulmatch;

import android.os.Build;

import com.google.auto.value.AutoValue;

/**
 * Information of current device.
 */
@AutoValue
public abstract class MediaControllerCompatApi24 {

    /**
     * Creates a {@link MediaControllerCompatApi24} that represents the information of current device.
     */
    public static MediaControllerCompatApi24 current() {
        // Build fields are read on each call, giving a new instance every time.
        return of(Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT);
    }

    /**
     * Creates a {@link MediaControllerCompatApi24} instance.
     *
     * @param manufacturer the device manufacturer.
     * @param model        the device model.
     * @param sdkVersion   the SDK API level of the system.
     */
    public static MediaControllerCompatApi24 of(
            String manufacturer,
            String model,
            int sdkVersion) {
        // The AutoValue class derives equals and hashCode from all three fields and rejects a null
        // manufacturer or model.
        return new AutoValue_MediaControllerCompatApi24(manufacturer, model, sdkVersion);
    }

    /**
     * Get the device manufacturer.
     */
    public abstract String getManufacturer();

    /**
     * Get the device model.
     */
    public abstract String getModel();

    /**
     * Get the SDK API level of the system.
     *
     * @see Build.VERSION#SDK_INT
     */
    public abstract int getSdkVersion();
}
