package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;
import org.junit.Test;

/** The avatar views show the name and icon that ZodiacHelper gives for the birth date. */
public class ZodiacHelperTest {

    @Test
    public void birthDateGivesTheNameAndIconOfItsSign() {
        ZodiacInfo leo = ZodiacHelper.getZodiacInfo(new GregorianCalendar(1995, 7, 1));
        assertEquals(R.string.home_star_shizi, leo.textRes);
        assertEquals(R.mipmap.ic_home_shizi, leo.iconRes);

        ZodiacInfo capricorn = ZodiacHelper.getZodiacInfo(new GregorianCalendar(1995, 0, 10));
        assertEquals(R.string.home_star_mojie, capricorn.textRes);
        assertEquals(R.mipmap.ic_home_mojie, capricorn.iconRes);
    }
}
