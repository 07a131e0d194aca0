package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

/**
 * Result of a subscribe or unsubscribe request on the long connection: the command it answered,
 * whether it succeeded, the server's result code and the time it took.
 */
public final class SubscribeEvent {

    public final UInt16 command;
    public final boolean success;
    public final UInt16 resCode;
    public final long cost;

    public SubscribeEvent(UInt16 command, boolean success, UInt16 resCode, long cost) {
        this.command = command;
        this.success = success;
        this.resCode = resCode;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "SubscribeEvent{" +
                "command=" + command +
                ", success=" + success +
                ", resCode=" + resCode +
                ", cost=" + cost +
                '}';
    }
}
