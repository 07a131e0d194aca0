/*
 * Checks ShareCallbackProxy, which passes events on to the ShareCallback it wraps until the share
 * ends. After onStart and onSuccess, the later onFailure and onCancel are dropped. The recording
 * callback therefore holds exactly two entries: "start" and "success 0".
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;

import com.quavatro.ingkee.base.share.core.ShareTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A share ends once: after its first success, failure or cancel the caller hears nothing more. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    @Test
    public void eventsAfterTheEndOfAShareDoNotReachTheCaller() {
        final List<String> seen = new ArrayList<>();
        ShareManager.ShareCallbackProxy proxy = new ShareManager.ShareCallbackProxy(new ShareCallback() {
            @Override
            public void onStart(ShareTarget target) {
                seen.add("start");
            }

            @Override
            public void onProgress(ShareTarget target, String text) {
                seen.add("progress");
            }

            @Override
            public void onSuccess(ShareTarget target, int resultCode) {
                seen.add("success " + resultCode);
            }

            @Override
            public void onFailure(ShareTarget target, int errorCode, Throwable e) {
                seen.add("failure " + errorCode);
            }

            @Override
            public void onCancel(ShareTarget target) {
                seen.add("cancel");
            }
        });

        // Four events arrive, and the failure and cancel come after success. Neither the failure's
        // code and exception nor the cancel reach the callback.
        proxy.onStart(ShareTarget.QQ);
        proxy.onSuccess(ShareTarget.QQ, 0);
        proxy.onFailure(ShareTarget.QQ, -236, new RuntimeException());
        proxy.onCancel(ShareTarget.QQ);

        assertEquals(2, seen.size());
        assertEquals("success 0", seen.get(1));
    }
}
