/*
 * Checks PushTaskDeduplicator.isDuplicate. The first call with a key returns false and records the
 * key, and a repeat of the same key returns true. Another key, "43chat", is still new. An empty
 * key returns false on every call. setUp gives GlobalContext the application before any call.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push task (taskid + type) is handled once: its marker file makes the next arrival a duplicate. */
@RunWith(RobolectricTestRunner.class)
public class PushTaskDeduplicatorTest {

    @Before
    public void setUp() {
        GlobalContext.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aTaskSeenBeforeIsADuplicateAndANewOneIsNot() {
        assertFalse(PushTaskDeduplicator.isDuplicate("42chat"));
        assertTrue(PushTaskDeduplicator.isDuplicate("42chat"));
        assertFalse(PushTaskDeduplicator.isDuplicate("43chat"));
    }

    @Test
    public void anEmptyIdIsNeverRecorded() {
        assertFalse(PushTaskDeduplicator.isDuplicate(""));
        assertFalse(PushTaskDeduplicator.isDuplicate(""));
    }
}
