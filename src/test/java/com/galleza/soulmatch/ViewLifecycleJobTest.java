/*
 * Checks that a ViewLifecycleJob cancels its coroutine job when its view leaves the window,
 * whether it is bound before or after the view is attached.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A click's coroutine bound to the clicked view ends when the view leaves the window. */
@RunWith(RobolectricTestRunner.class)
public class ViewLifecycleJobTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);

    {
        // This initializer runs after the field initializers, so root exists; it attaches root to
        // the activity's window, so views added to root are attached too.
        activity.setContentView(root);
    }

    @Test
    public void detachingTheViewCancelsTheJob() {
        View view = new View(activity);
        root.addView(view);
        // A null parent gives a job that nothing else cancels, so only the binding can cancel it.
        CompletableJob job = JobKt.Job(null);
        new ViewLifecycleJob(view, job);
        assertTrue(job.isActive());
        root.removeView(view);
        assertTrue(job.isCancelled());
    }

    @Test
    public void jobBoundBeforeAttachWaitsForTheAttachedViewToDetach() {
        View view = new View(activity);
        CompletableJob job = JobKt.Job(null);
        new ViewLifecycleJob(view, job);
        root.addView(view);
        // Attaching after binding must not end the job; only the later detach does.
        assertTrue(job.isActive());
        root.removeView(view);
        assertTrue(job.isCancelled());
    }
}
