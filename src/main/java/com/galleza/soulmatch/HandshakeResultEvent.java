/*
 * Immutable result of a connection handshake: whether it succeeded, its UInt16 result code and a
 * cost value, all set once in the constructor and printed together by toString.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

/**
 * 握手结果事件
 *
 */

public final class HandshakeResultEvent {

    public final boolean success;
    public final UInt16 resCode;
    public final long cost;

    public HandshakeResultEvent(boolean success, UInt16 resCode, long cost) {
        this.success = success;
        this.resCode = resCode;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "HandshakeResultEvent{" +
                "success=" + success +
                ", resCode=" + resCode +
                ", cost=" + cost +
                '}';
    }
}
