/*
 * Collects tracking events in a lock-guarded queue and hands them in batches to a
 * TrackBatchListener. track wraps each event through the factory and enqueues it. enqueue flushes
 * at once for urgent events or during the start-up window; otherwise a handler on the track thread
 * flushes every flushIntervalMillis. flush drains the queue and passes the batch with two
 * callbacks: one notifies the static listener set and releases each item to the factory, the other
 * puts the batch back at the queue front. The queue is capped at maxBatchSize by dropping its
 * oldest entries.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.os.Handler;

import com.google.gson.internal.$Gson$Preconditions;
import com.quavatro.inke.base.track.TrackData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EventBatcher {
    /**
     * Static and volatile, so a change applies to every instance and is seen across threads; the
     * default window is 15000 ms.
     */
    public static volatile long maxAgeMillis = TimeUnit.SECONDS.toMillis(15);
    public static volatile  int maxBatchSize = 5000;
    private final long flushIntervalMillis;
    private final Object lock = new Object();
    private final List<TrackData> pending = new ArrayList<>(200);
    private final TrackBatchListener tracker;
    /**
     * Set only in the constructor, so it marks creation time and not the latest flush.
     */
    private final long lastFlushTime;
    private final TrackDataFactory sink;

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        EventBatcher.appContext = appContext;
    }

    private static final Set<TrackListener> listeners = Collections.synchronizedSet(new LinkedHashSet<TrackListener>());//统计监听

    private final Handler handler;

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public EventBatcher(long flushIntervalMillis, TrackBatchListener tracker, TrackDataFactory sink) {
        this.flushIntervalMillis = flushIntervalMillis;
        this.tracker = tracker;
        this.sink = sink;
        lastFlushTime = System.currentTimeMillis();
        // Binds the timer to the track thread's looper and schedules the first flush one interval
        // after construction.
        handler = new Handler(TrackThread.INSTANCE.get().getLooper());
        handler.postDelayed(flushTask, flushIntervalMillis);
    }

    private void flush() {//刷新更新
        // Removing the queued task here and reposting it at the end keeps a single scheduled flush
        // and restarts the interval after an immediate flush.
        handler.removeCallbacks(flushTask);
        final List<TrackData> pending = drainPending();
        if (!pending.isEmpty()) {
            tracker.onTrackBatch(pending, new Runnable() {
                @Override
                public void run() {
                    dispatch(pending);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    requeueFront(pending);
                }
            });
        }
        handler.postDelayed(flushTask, flushIntervalMillis);
    }

    private void dispatch(List<TrackData> pending) {
        for (TrackData data : pending) {
            notifyListeners(data.info);
            sink.release(data);
        }
    }

    private void notifyListeners(Object info) {
        if (info == null) {
            return;
        }
        for (TrackListener listener : listeners) {
            listener.onTrack(info);
        }
    }

    public void track(Object info) {
        $Gson$Preconditions.checkNotNull(info);
        final TrackData trackData = sink.create(info);
        final boolean urgent = passesFilter(info);
        enqueue(trackData, urgent);
    }

    public void enqueue(TrackData data, boolean urgent) {
        $Gson$Preconditions.checkNotNull(data);
        synchronized (lock) {
            pending.add(data);
            trimToMax(pending);
        }

        if (urgent || isFlushDue()) {
            flush();
        }
    }

    private boolean passesFilter(Object info) {
        return TrackPolicy.isUrgent(info);
    }

    // Within the first maxAgeMillis after creation every event is flushed at once
    private boolean isFlushDue() {
        return System.currentTimeMillis() - lastFlushTime <= maxAgeMillis;
    }

    private void requeueFront(Collection<TrackData> batch) {
        synchronized (lock) {
            pending.addAll(0, $Gson$Preconditions.checkNotNull(batch));
            trimToMax(pending);
        }
    }

    /**
     * Drops from the front, the oldest side. With maxBatchSize 5000, a queue of 4990 plus a
     * requeued batch of 20 gives 5010, so the first 10 of that batch are removed.
     */
    private void trimToMax(List<TrackData> queue) {
        while (queue.size() > maxBatchSize) {
            queue.remove(0);
        }
    }

    private List<TrackData> drainPending() {
        synchronized (lock) {
            if (pending.isEmpty()) {
                return Collections.emptyList();
            }
            // Copies and clears under the lock, so events enqueued while a batch is being
            // delivered go into the emptied queue and are not sent twice.
            final ArrayList<TrackData> list = new ArrayList<>(pending);
            pending.clear();
            return list;
        }
    }

    public interface TrackListener {
        void onTrack(Object info);
    }

}
