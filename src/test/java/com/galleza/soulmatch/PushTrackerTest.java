/*
 * Tests PushTracker against Robolectric's shadow NotificationManager and PackageManager.
 * isNotificationEnabled is checked after the system switch is flipped each way with
 * setNotificationsEnabled. openNotificationSettings is called twice: first while nothing can
 * handle the app-notification settings action, then after a ResolveInfo for that action has been
 * registered.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push statistics read the system's notification switch and open its settings page only when one exists. */
@RunWith(RobolectricTestRunner.class)
public class PushTrackerTest {
    /**
     * The action string of Settings.ACTION_APP_NOTIFICATION_SETTINGS, written out. The extra
     * checked below is the matching Settings.EXTRA_APP_PACKAGE.
     */
    private static final String SETTINGS = "android.settings.APP_NOTIFICATION_SETTINGS";

    @Before
    public void setUp() {
        GlobalContext.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void notificationSwitchFollowsTheSystem() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(true);
        assertTrue(PushTracker.isNotificationEnabled());
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(PushTracker.isNotificationEnabled());
    }

    @Test
    public void settingsOpenOnlyWhenSomethingHandlesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushTracker.openNotificationSettings(activity);
        // With no activity able to resolve the action, nothing is started and no exception
        // escapes.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "NotificationSettings";
        Intent settings = new Intent(SETTINGS);
        // The shadow PackageManager resolves the action only once a ResolveInfo has been
        // registered for an intent carrying it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(settings, info);
        PushTracker.openNotificationSettings(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SETTINGS, started.getAction());
        // The started intent must name this app's package in the extra, so that the settings page
        // opens for this app.
        assertEquals(activity.getPackageName(),
                started.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
