package com.galleza.soulmatch;

/**
 * Result of one HTTP backup round (HttpBackup): whether the request went
 * through, how many messages the answer carried, the failure text and the time of the exchange.
 */
public final class BackupEvent {

    public final boolean success;
    public final int msgCount;
    public final String code;
    public final long cost;

    public BackupEvent(boolean success, int msgCount, String code, long cost) {
        this.success = success;
        this.msgCount = msgCount;
        this.code = code;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "BackupEvent{" +
                "success=" + success +
                ", msgCount=" + msgCount +
                ", code='" + code + '\'' +
                ", cost=" + cost +
                '}';
    }
}
