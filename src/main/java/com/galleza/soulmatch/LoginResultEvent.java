/*
 * Immutable record of one login attempt: whether it succeeded, the UInt16 result code and the
 * elapsed cost, with toString listing all three for logs.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

public class LoginResultEvent {

    public final boolean success;
    public final UInt16 resCode;
    public final long cost;

    public LoginResultEvent(boolean success, UInt16 resCode, long cost) {
        this.success = success;
        this.resCode = resCode;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "LoginResultEvent{" +
                "success=" + success +
                ", resCode=" + resCode +
                ", cost=" + cost +
                '}';
    }
}
