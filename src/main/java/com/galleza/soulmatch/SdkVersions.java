/*
 * Caches boolean flags, once at class load, that tell whether the running device's SDK level is at
 * least each API level from 8 through 25. Each flag compares Build.VERSION.SDK_INT with the
 * matching VERSION_CODES constant, so its value is fixed for the life of the process. For levels 8
 * through 23, a second "Compat" flag holds exactly the same comparison as its plain twin. Because
 * the comparisons are inclusive and the levels rise, any flag that is true implies every lower
 * flag is true.
 */
package com.galleza.soulmatch;

import android.os.Build;

/**
 * Declare supported SDK versions
 *
 */
public class SdkVersions {

    /**
     * True on API 8 and above; on a device reporting SDK_INT 7, both this flag and every later one
     * are false.
     */
    public static final boolean supportsApi8 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    public static final boolean supportsApi8Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;

    public static final boolean supportsApi9 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    public static final boolean supportsApi9Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;

    public static final boolean supportsApi10 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    public static final boolean supportsApi10Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;

    /**
     * HONEYCOMB is API 11; a device at SDK 11 gets true here and for all lower flags, but false
     * from supportsApi12 on.
     */
    public static final boolean supportsApi11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static final boolean supportsApi11Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    public static final boolean supportsApi12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    public static final boolean supportsApi12Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;

    public static final boolean supportsApi13 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    public static final boolean supportsApi13Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;

    /**
     * ICE_CREAM_SANDWICH is API 14.
     */
    public static final boolean supportsApi14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean supportsApi14Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public static final boolean supportsApi15 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    public static final boolean supportsApi15Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;

    public static final boolean supportsApi16 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean supportsApi16Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    /**
     * JELLY_BEAN_MR1 is API 17, the same threshold that MarginCompat checks with the literal 17.
     */
    public static final boolean supportsApi17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean supportsApi17Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    public static final boolean supportsApi18 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean supportsApi18Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    public static final boolean supportsApi19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean supportsApi19Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    public static final boolean supportsApi20 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    public static final boolean supportsApi20Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;

    /**
     * LOLLIPOP is API 21; a device at SDK 22 gets true here and for supportsApi22, but false for
     * 23 and up.
     */
    public static final boolean supportsApi21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean supportsApi21Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static final boolean supportsApi22 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final boolean supportsApi22Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;

    /**
     * M is API 23, the highest level that has a Compat twin.
     */
    public static final boolean supportsApi23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean supportsApi23Compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    /**
     * N is API 24; from here on only the plain flag exists, with no Compat counterpart.
     */
    public static final boolean supportsApi24 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    /**
     * N_MR1 is API 25, the highest level this class checks, so any newer device reports true for
     * every flag.
     */
    public static final boolean supportsApi25 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
}
