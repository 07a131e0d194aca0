/*
 * Records a live push by time, notify id and creator id; ordering uses pushTime, while equality
 * and hashing use only creatorId, so a hash set keeps one entry per creator.
 */
package com.galleza.soulmatch.business.push.passthrough;

import java.io.Serializable;

public class LivePushModel implements Serializable, Comparable {
    public static final int LIVE_GAPTIME = 1200;
    public static final int ID_LENGTH = 10;
    public static final int LIVE_START_ID = 524287;

    public int pushNotifyId;
    public int creatorId;
    public long pushTime;

    public LivePushModel(long pushTime, int pushNotifyId, int creatorId) {
        this.pushTime = pushTime;
        this.pushNotifyId = pushNotifyId;
        this.creatorId = creatorId;
    }

    @Override
    public int compareTo(Object another) {
        if (another != null && another instanceof LivePushModel) {
            LivePushModel model = (LivePushModel) another;
            // Returns the pushTime difference narrowed to int; for times 10 and 4 the result is 6,
            // so earlier pushes sort first.
            return (int) (this.pushTime - model.pushTime);
        }
        // A null argument or a non-LivePushModel argument compares as equal.
        return 0;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        } else if (!(another instanceof LivePushModel)) {
            return false;
        } else {
            LivePushModel model = (LivePushModel) another;
            return this.creatorId == model.creatorId;
        }
    }

    @Override
    public int hashCode() {
        return this.creatorId;
    }
}
