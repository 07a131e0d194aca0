/*
 * Checks ZodiacHelper.getZodiacInfo on two birth dates, comparing its string and icon resources.
 * It then gives a HomeBigAvatarView, built on Robolectric's application, no birth date and reads
 * its zodiac label.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.galleza.soulmatch.custom.HomeBigAvatarView;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The avatar views show the name and icon that ZodiacHelper gives for the birth date. */
@RunWith(RobolectricTestRunner.class)
public class ZodiacHelperTest {

    @Test
    public void birthDateGivesTheNameAndIconOfItsSign() {
        // GregorianCalendar counts months from zero, so (1995, 7, 1) is 1 August and (1995, 0, 10)
        // is 10 January.
        ZodiacInfo leo = ZodiacHelper.getZodiacInfo(new GregorianCalendar(1995, 7, 1));
        assertEquals(R.string.home_star_shizi, leo.textRes);
        assertEquals(R.mipmap.ic_home_shizi, leo.iconRes);

        ZodiacInfo capricorn = ZodiacHelper.getZodiacInfo(new GregorianCalendar(1995, 0, 10));
        assertEquals(R.string.home_star_mojie, capricorn.textRes);
        assertEquals(R.mipmap.ic_home_mojie, capricorn.iconRes);
    }

    @Test
    public void theBigAvatarShowsTheFixedSignWhenTheBirthDateIsUnknown() {
        HomeBigAvatarView view = new HomeBigAvatarView(RuntimeEnvironment.getApplication());
        // The second argument is the birth date, here null, so the label falls back to the fixed
        // "Leo".
        view.setInfo("user", null, 1);
        assertEquals("Leo", ((TextView) view.findViewById(R.id.tv_timeline_big_zodiac)).getText().toString());
    }
}
