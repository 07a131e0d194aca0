/*
 * Detects shakes from accelerometer readings. Each event is flagged when its acceleration
 * magnitude exceeds 13, then added to a window that keeps about the last half second of samples;
 * when the window shows a long enough, mostly flagged stretch the listener fires and the window is
 * cleared, so the next shake needs fresh samples. Window nodes come from a free-list pool, so
 * steady sensor traffic mostly reuses nodes instead of allocating. register must succeed before
 * any events arrive, and unregister detaches and empties the window.
 */
package com.galleza.soulmatch;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    public interface OnShakeListener {
        void onShake();
    }

    private final OnShakeListener listener;
    private final SampleWindow window = new SampleWindow();

    private Sensor accelerometer;
    private SensorManager sensorManager;

    private final int threshold = 13;

    public ShakeDetector(OnShakeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true at once if already registered; on a device without an accelerometer it stays
     * unregistered and returns false. Events arrive at the fastest delivery rate.
     */
    @SuppressWarnings("ConstantConditions")
    public boolean register(SensorManager sensorManager) {
        if (this.accelerometer != null) {
            return true;
        }

        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (this.accelerometer != null) {
            this.sensorManager = sensorManager;
            this.sensorManager.registerListener(this,
                    this.accelerometer,
                    SensorManager.SENSOR_DELAY_FASTEST);
        }
        return !(this.accelerometer == null);
    }

    /**
     * No-op when not registered; clearing means samples from before unregistering never count
     * toward a later shake.
     */
    public void unregister() {
        if (this.accelerometer != null) {
            this.window.clear();
            this.sensorManager.unregisterListener(this, accelerometer);
            this.sensorManager = null;
            this.accelerometer = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final boolean isShake = isShake(event);
        // Android sensor timestamps are in nanoseconds, matching the window's nanosecond cutoffs.
        long nanoTime = event.timestamp;
        this.window.add(nanoTime, isShake);
        if (this.window.isShaking()) {
            this.window.clear();
            this.listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // Compares the squared acceleration magnitude with the squared threshold.
    private boolean isShake(SensorEvent event) {
        // Example: values (10, 8, 3) give 100 + 64 + 9 = 173, above 169, so the sample is flagged.
        float l = event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2];
        return (l > threshold * threshold);
    }

    /**
     * A window node; next links toward the newer sample in the window, or to the next free node
     * while pooled.
     */
    static class Sample {
        long timestamp;
        boolean flagged;
        Sample next;
    }

    // Recycles samples to avoid allocating on every sensor event.
    static class SamplePool {
        private Sample head;

        /**
         * Reused nodes keep their old fields, so add resets timestamp, flagged and next.
         */
        Sample obtain() {
            Sample element;
            if (head == null) {
                element = new Sample();
            } else {
                element = head;
                head = head.next;
            }
            return element;
        }

        /**
         * Pushes onto the free list; the pool has no size limit.
         */
        void release(Sample element) {
            element.next = head;
            head = element;
        }
    }

    // Samples ordered from tail (oldest) to head (newest), covering about the last half second.
    static class SampleWindow {

        private final SamplePool pool = new SamplePool();

        private Sample head;
        private Sample tail;
        private int size;
        private int flaggedCount;

        void add(long timestamp, boolean flagged) {
            // The cutoff is 500,000,000 ns, half a second before the new sample.
            evict(timestamp - 500000000L);

            Sample sample = pool.obtain();
            sample.timestamp = timestamp;
            sample.flagged = flagged;
            sample.next = null;
            if (head != null) {
                head.next = sample;
            }
            head = sample;

            if (tail == null) {
                tail = sample;
            }
            size += 1;
            if (flagged) {
                flaggedCount += 1;
            }
        }

        void clear() {
            while (tail != null) {
                Sample next = tail.next;
                pool.release(tail);
                tail = next;
            }
            head = null;
            size = 0;
            flaggedCount = 0;
        }

        // Drops samples older than minTimestamp, always keeping at least four.
        void evict(long minTimestamp) {
            // Comparing a difference with zero, not the timestamps directly, is the usual
            // nanosecond-time idiom that stays correct if values wrap. size and flaggedCount drop
            // with each removal so isShaking sees consistent counts.
            while (size >= 4 && tail != null && (minTimestamp - tail.timestamp) > 0) {
                Sample next = tail;

                if (next.flagged) {
                    flaggedCount -= 1;
                }
                size -= 1;

                tail = next.next;
                if (tail == null) {
                    head = null;
                }
                pool.release(next);
            }
        }

        // A shake needs a span of at least 250 ms with three quarters of the samples flagged.
        boolean isShaking() {
            // (size >> 1) + (size >> 2) is size/2 + size/4 rounded down: 10 samples need 7
            // flagged, 4 samples need 3; 250000000 ns is the 250 ms span.
            return (head != null && tail != null)
                    && (head.timestamp - tail.timestamp) >= 250000000
                    && flaggedCount >= (size >> 1) + (size >> 2);
        }
    }
}
