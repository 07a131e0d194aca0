package com.quavatro.ingkee.base.share.core;

/**
 * A share that cannot go on; the code is the one the share callback reports (for example -235 for
 * illegal share params).
 */
public class ShareException extends RuntimeException {
    private final int code;

    public ShareException(String message) {
        this(message, 0);
    }

    public ShareException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
