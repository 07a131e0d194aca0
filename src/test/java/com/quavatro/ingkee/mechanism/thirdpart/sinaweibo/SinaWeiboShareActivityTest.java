/*
 * Checks that SinaWeiboShareActivity, started with _weibo_resp_errcode 2, dispatches message 50001
 * with arg1 4 and finishes itself. The listener collects each arg1 it gets, and it is removed in
 * finally because MessageDispatcher is a singleton that later tests share.
 */
package com.quavatro.ingkee.mechanism.thirdpart.sinaweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.MessageDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Weibo client's "failed" answer is passed on as message 50001 with arg1 4, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiboShareActivityTest {
    @Test
    public void failedShareIsReportedAsFourAndClosesTheScreen() {
        GlobalContext.setApplication(RuntimeEnvironment.getApplication());
        GlobalContext.setAppContext(RuntimeEnvironment.getApplication());
        List<Integer> results = new ArrayList<>();
        MessageDispatcher.DispatchListener listener = (what, arg1, arg2, obj) -> results.add(arg1);
        MessageDispatcher.getInstance().addListener(50001, listener);
        try {
            Intent answer = new Intent(RuntimeEnvironment.getApplication(), SinaWeiboShareActivity.class)
                    .putExtra("_weibo_resp_errcode", 2);
            ActivityController<SinaWeiboShareActivity> controller =
                    Robolectric.buildActivity(SinaWeiboShareActivity.class, answer).create();
            // Runs everything the activity posted to the main looper, so a dispatch sent that way
            // arrives before the asserts.
            shadowOf(Looper.getMainLooper()).idle();

            // Exactly one dispatch is expected; a second result would make the lists differ.
            assertEquals(List.of(4), results);
            assertTrue(controller.get().isFinishing());
        } finally {
            MessageDispatcher.getInstance().removeListener(50001, listener);
        }
    }
}
