/*
 * Exception record whose annotated fields become the JSON keys index, action_time, network and
 * exception when FiledTools.toJsonObject serializes it.
 */
package com.jl.common.event;

import android.content.Context;

import com.jl.common.tools.NetworkUtils;
import com.jl.common.tools.TimeUtils;

import java.io.Serializable;

public class ExceptionFiled extends FiledTools implements Serializable {

    @EventField("index")
    public String name;
    @EventField(value = "action_time")
    public String time;
    @EventField(value = "network")
    public String network;
    @EventField(value = "exception")
    public String stacktrace;

    public ExceptionFiled(Context ctx, String name, String stacktrace) {
        this.name = name;
        this.time = TimeUtils.getServerTimeInSeconds();
        // A null context, such as a collected weak reference, gives "unknown" instead of a network
        // lookup.
        network = ctx == null ? "unknown" : NetworkUtils.getNetworkType(ctx);
        type = EXCEPTION;
        this.stacktrace = stacktrace;
    }
}
