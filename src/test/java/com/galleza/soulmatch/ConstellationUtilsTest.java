/*
 * Checks ConstellationUtils.getZodiacSign on both sides of sign boundaries, building every date in
 * the year 2000.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;

/** The birthday editor shows the sign that ConstellationUtils picks from the chosen date. */
public class ConstellationUtilsTest {
    /**
     * Calendar months count from 0, so month - 1 turns April's 4 into the 3 that GregorianCalendar
     * expects.
     */
    private static String sign(int month, int day) {
        return ConstellationUtils.getZodiacSign(new GregorianCalendar(2000, month - 1, day));
    }

    @Test
    public void signChangesOnTheFirstDayOfTheNextSign() {
        assertEquals("白羊座", sign(4, 19));
        assertEquals("金牛座", sign(4, 20));
    }

    @Test
    public void capricornSpansTheTurnOfTheYear() {
        assertEquals("摩羯座", sign(12, 31));
        assertEquals("摩羯座", sign(1, 1));
        assertEquals("水瓶座", sign(1, 20));
    }
}
