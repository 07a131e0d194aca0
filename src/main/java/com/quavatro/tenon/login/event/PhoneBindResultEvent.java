package com.quavatro.tenon.login.event;

/**
 * The result of binding a phone, for the web page that asked for it: status 0 on success, else the
 * server's error code with its message.
 */
public class PhoneBindResultEvent {
    public final int status;
    public final String msg;

    public PhoneBindResultEvent(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }
}
