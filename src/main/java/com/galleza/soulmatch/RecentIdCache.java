/*
 * Bounded set of the largest message ids seen, used to flag duplicate ids; both methods lock on
 * the instance.
 */
package com.galleza.soulmatch;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 记录最新的几条消息id，向收到的消息id的重复判断提供依据
 */
public class RecentIdCache {

    /**
     * Reverse order makes first() the largest id and last() the smallest, so eviction drops the
     * smallest id rather than the earliest recorded.
     */
    final SortedSet<Long> recentIds = new TreeSet<>(Collections.reverseOrder());
    private final int capacity;

    public RecentIdCache(int capacity) {
        //要求容量至少为1
        Checks.checkArgument(capacity > 0);
        this.capacity = capacity;
    }

    /**
     * 记录此id，如果是重复id，则返回true
     *
     * @param id 统一的消息id
     * @return 该id是否被重复第二次记录
     */
    public boolean record(final long id) {
        synchronized (this) {
            if (recentIds.contains(id)) {
                return true;
            }
            recentIds.add(id);
            if (recentIds.size() > capacity) {
                // Example with capacity 2 holding 9 and 5: recording 3 adds and then evicts 3
                // itself and returns false, so a repeated 3 is never flagged.
                Long oldest = recentIds.last();
                recentIds.remove(oldest);
            }
            return false;
        }
    }

    public OptionalValue<Long> peekLatest() {
        synchronized (this) {
            if (recentIds.isEmpty()) {
                return OptionalValue.empty();
            }
            return OptionalValue.of(recentIds.first());
        }
    }
}
