/*
 * Checks that ParamsCore's builder overwrites only the fields it was given. The second apply
 * passes a null source and version 5.1. The token from the first apply survives, and the source
 * assertion shows that a null argument also leaves "ad1" in place, while cv becomes 5.1.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The common parameters RequestManager sends: what a builder applies and what it leaves. */
@RunWith(RobolectricTestRunner.class)
public class ParamsCoreTest {

    @Test
    public void aBuilderWritesOnlyTheValuesItWasGiven() {
        ParamsCore core = ParamsCore.getInstance();
        core.newBuilder().identity("7", "tok").source("ad1").clientVersion("5.0").apply();
        core.newBuilder().source(null).clientVersion("5.1").apply();

        ParamsCore.State state = core.getState();
        assertEquals("tok", state.getToken());
        assertEquals("ad1", state.getSource());
        assertEquals("5.1", state.getParamsMap().get("cv"));
        assertTrue(state.getAuthString().contains("&uid=7&sid=tok&"));
    }
}
