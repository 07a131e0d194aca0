/*
 * Checks that OwnerLifecycleJob cancels a coroutine Job when the owner's lifecycle ends. A minimal
 * owner backed by its own LifecycleRegistry is moved by hand, and the job is read right after each
 * move. Both checks are synchronous, so the cancel must happen inside setCurrentState or inside
 * the constructor.
 */
package com.galleza.soulmatch.util;

import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A coroutine bound to a screen ends with the screen. */
@RunWith(RobolectricTestRunner.class)
public class OwnerLifecycleJobTest {
    private static final class Owner implements LifecycleOwner {
        /**
         * createUnsafe skips the main-thread check, so the test thread can move the registry
         * directly.
         */
        final LifecycleRegistry registry = LifecycleRegistry.createUnsafe(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void destroyingTheOwnerCancelsTheJob() {
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        CompletableJob job = JobKt.Job(null);
        new OwnerLifecycleJob(owner, job);
        assertTrue(job.isActive());
        owner.registry.setCurrentState(Lifecycle.State.DESTROYED);
        assertTrue(job.isCancelled());
    }

    @Test
    public void ownerNotYetCreatedCancelsTheJobAtOnce() {
        CompletableJob job = JobKt.Job(null);
        // A fresh registry is still INITIALIZED, not CREATED, and the job must already be
        // cancelled when the constructor returns.
        new OwnerLifecycleJob(new Owner(), job);
        assertTrue(job.isCancelled());
    }
}
