/*
 * Turns a date into display resources: BirthdayUtils.getZodiacSign names the sign, and the switch
 * maps each of the twelve names to a new ZodiacInfo holding that sign's string resource and mipmap
 * icon.
 */
package com.galleza.soulmatch;

import java.util.Calendar;

/**
 * Finds the zodiac sign of a birth date (the ranges of BirthdayUtils.getZodiacSign) and gives its
 * name and icon for the avatar views.
 */
public final class ZodiacHelper {

    /**
     * The private constructor keeps the class static-only, so no instance can be made.
     */
    private ZodiacHelper() {
    }

    /**
     * Returns null only when the date falls in no sign's range.
     */
    public static ZodiacInfo getZodiacInfo(Calendar calendar) {
        // A Java string switch compares with equals, so any name not written exactly like one of
        // the twelve labels reaches default; a null name would make the switch throw
        // NullPointerException rather than return null.
        switch (BirthdayUtils.getZodiacSign(calendar)) {
            case "白羊座":
                return new ZodiacInfo(R.string.home_star_baiyang, R.mipmap.ic_home_baiyang);
            case "金牛座":
                return new ZodiacInfo(R.string.home_star_jinniu, R.mipmap.ic_home_jinniu);
            case "双子座":
                return new ZodiacInfo(R.string.home_star_shuangzi, R.mipmap.ic_home_shuangzi);
            case "巨蟹座":
                return new ZodiacInfo(R.string.home_star_juxie, R.mipmap.ic_home_juxie);
            case "狮子座":
                return new ZodiacInfo(R.string.home_star_shizi, R.mipmap.ic_home_shizi);
            case "处女座":
                return new ZodiacInfo(R.string.home_star_chunv, R.mipmap.ic_home_chunv);
            case "天秤座":
                return new ZodiacInfo(R.string.home_star_tiancheng, R.mipmap.ic_home_tiancheng);
            case "天蝎座":
                return new ZodiacInfo(R.string.home_star_tianxie, R.mipmap.ic_home_tianxie);
            case "射手座":
                return new ZodiacInfo(R.string.home_star_sheshou, R.mipmap.ic_home_sheshou);
            case "摩羯座":
                return new ZodiacInfo(R.string.home_star_mojie, R.mipmap.ic_home_mojie);
            case "水瓶座":
                return new ZodiacInfo(R.string.home_star_shuiping, R.mipmap.ic_home_shuiping);
            case "双鱼座":
                return new ZodiacInfo(R.string.home_star_shuangyu, R.mipmap.ic_home_shuangyu);
            default:
                return null;
        }
    }
}
