/*
 * Base request for sending event batches, sent as RequestTools post parameters with the batch JSON
 * in the "data" parameter.
 */
package com.jl.common.event;

import android.content.Context;

import com.jl.common.request.RequestParam;
import com.jl.common.request.RequestTools;

public abstract class EventRequest extends RequestTools {

    @RequestParam("data")
    public String data;

    public EventRequest(String data) {
        this.data = data;
    }

    /**
     * Called by EventQueue before every send to refresh the shared request's other parameters.
     */
    protected abstract void fresh(Context context);
}
