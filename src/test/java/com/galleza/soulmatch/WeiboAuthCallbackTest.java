/*
 * Builds an anonymous WeiboAuthCallback whose only working method stores the exception it is
 * handed. The test then calls onFailure with an error message of code "10" and text "x" and checks
 * the stored exception's message.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.exception.WeiboException;

import org.junit.Test;

/** A Weibo sign-in failure reaches onAuthError as one exception reading "code: message". */
public class WeiboAuthCallbackTest {
    @Test
    public void failureJoinsCodeAndMessage() {
        // A one-element array lets the anonymous class hand the exception back, since a captured
        // local must stay effectively final.
        WeiboException[] seen = new WeiboException[1];
        new WeiboAuthCallback() {
            @Override
            public void onAuthSuccess(Bundle bundle) {
            }

            @Override
            public void onAuthCancelled() {
            }

            @Override
            public void onAuthError(WeiboException e) {
                seen[0] = e;
            }
        }.onFailure(new WbConnectErrorMessage("10", "x"));

        assertEquals("10: x", seen[0].getMessage());
    }
}
