package com.galleza.soulmatch;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pages and components share the application-scoped view models (IMComponent resets the same
 * conversation model that the message pages read), while an activity gets its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewModelHelperTest {

    public static class Shared extends ViewModel {
    }

    @Test
    public void applicationScopeGivesOneInstanceAndActivitiesTheirOwn() {
        Application app = RuntimeEnvironment.getApplication();
        Shared fromApp = ViewModelHelper.of(app).get(Shared.class);

        assertSame(fromApp, ViewModelHelper.of(app).get(Shared.class));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertNotSame(fromApp, ViewModelHelper.of(activity).get(Shared.class));
    }
}
