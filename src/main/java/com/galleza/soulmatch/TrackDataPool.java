package com.galleza.soulmatch;

import com.quavatro.inke.base.track.TrackData;

import java.util.ArrayDeque;

/**
 * Reuses track records: obtain hands out a recycled one while any is kept, recycle keeps at most
 * MAX_POOLED of them.
 */
public final class TrackDataPool {
    static final int MAX_POOLED = 50;
    private static final ArrayDeque<TrackData> pool = new ArrayDeque<>();

    private TrackDataPool() {
    }

    public static TrackData obtain() {
        synchronized (pool) {
            TrackData data = pool.poll();
            return data != null ? data : new TrackData();
        }
    }

    public static void recycle(TrackData data) {
        synchronized (pool) {
            if (pool.size() < MAX_POOLED) {
                pool.push(data);
            }
        }
    }
}
