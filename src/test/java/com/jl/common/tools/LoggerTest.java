/*
 * Checks that Logger.warning writes a WARN entry carrying the given throwable. A message with
 * percent signs must come out unchanged, which it would not if it were used as a format pattern.
 */
package com.jl.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** What the logger writes for a message and an exception. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void aPercentSignInAMessageLoggedWithAnExceptionIsKept() {
        RuntimeException failure = new RuntimeException("timeout");
        Logger.warning("JL_SDK_ERROR", "Request failed, url: http://host/a%20b?p=100%", failure);
        // ShadowLog collects every log call; the entry is found by the identity of its exception,
        // not by its tag.
        ShadowLog.LogItem item = ShadowLog.getLogs().stream()
                .filter(log -> log.throwable == failure).findFirst().get();
        assertEquals(Log.WARN, item.type);
        assertTrue(item.msg.endsWith("Request failed, url: http://host/a%20b?p=100%"));
    }
}
