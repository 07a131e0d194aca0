package com.galleza.common.appupdate.entity;

/**
 * A failed update step: the code says which step (2000 request failed, 2003 a check or download
 * is already running, 2005 empty answer, 2006 answer not parsed, 2007 version skipped, 2008 no
 * cache dir, 5000 install failed) and detailMsg carries the cause when there is one.
 */
public class UpdateError extends Throwable {

    private final int code;

    private final String detailMsg;

    public UpdateError(int code) {
        this(code, null);
    }

    public UpdateError(int code, String detailMsg) {
        super("update error " + code + (detailMsg != null ? ": " + detailMsg : ""));
        this.code = code;
        this.detailMsg = detailMsg;
    }

    public int getCode() {
        return code;
    }

    public String getDetailMsg() {
        return detailMsg;
    }
}
