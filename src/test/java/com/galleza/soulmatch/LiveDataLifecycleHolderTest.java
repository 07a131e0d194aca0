/*
 * Checks, under Robolectric, that a LiveDataLifecycleHolder built on an item view attached to a
 * live activity serves as the lifecycle owner of observers added through it. It also checks that
 * detaching the view from its parent removes those observers.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import androidx.lifecycle.MutableLiveData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A chat row observes its user through the row's holder; leaving the window drops the observers. */
@RunWith(RobolectricTestRunner.class)
public class LiveDataLifecycleHolderTest {
    @Test
    public void detachingTheItemViewRemovesTheHeldObservers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View itemView = new View(activity);
        root.addView(itemView);
        // The holder is passed to observe below as a LifecycleOwner, so the observer lasts only
        // while the item view stays attached.
        LiveDataLifecycleHolder holder = new LiveDataLifecycleHolder(itemView);
        MutableLiveData<String> user = new MutableLiveData<>("a");
        user.observe(holder, value -> { });
        holder.putLiveData("user", user);
        assertTrue(user.hasObservers());
        root.removeView(itemView);
        assertFalse(user.hasObservers());
    }
}
