package com.galleza.soulmatch;

/**
 * A zodiac sign as the avatar views show it: the sign's name (a string resource) and its icon.
 */
public class ZodiacInfo {
    public final int textRes;
    public final int iconRes;

    public ZodiacInfo(int textRes, int iconRes) {
        this.textRes = textRes;
        this.iconRes = iconRes;
    }
}
