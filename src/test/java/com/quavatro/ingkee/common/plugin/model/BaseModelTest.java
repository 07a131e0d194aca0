/*
 * Checks that BaseModel, parsed by Gson, reports success only for dm_error 0. Code 605 fails and
 * keeps its error_msg, while 0 with an empty message succeeds.
 */
package com.quavatro.ingkee.common.plugin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/** A server answer counts as success only when dm_error is 0. */
public class BaseModelTest {
    @Test
    public void errorCodeDecidesSuccess() {
        Gson gson = new Gson();
        BaseModel failed = gson.fromJson("{\"dm_error\":605,\"error_msg\":\"phone taken\"}", BaseModel.class);
        assertFalse(failed.isSuccess());
        assertEquals("phone taken", failed.error_msg);
        assertTrue(gson.fromJson("{\"dm_error\":0,\"error_msg\":\"\"}", BaseModel.class).isSuccess());
    }
}
