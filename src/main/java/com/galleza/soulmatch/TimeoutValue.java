package com.galleza.soulmatch;

import java.util.concurrent.TimeUnit;

/**
 * How long a FileStore keeps its files: time in unit.
 */
public final class TimeoutValue implements FileStoreRule {
    private final long time;
    private final TimeUnit unit;

    public TimeoutValue(long time, TimeUnit unit) {
        this.time = time;
        this.unit = unit;
    }
}
