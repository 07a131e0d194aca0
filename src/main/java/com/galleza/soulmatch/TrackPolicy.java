package com.galleza.soulmatch;

/**
 * Which track events go out at once instead of with the next batch: those whose TrackEvent marks
 * them real-time.
 */
public final class TrackPolicy {
    private TrackPolicy() {
    }

    public static boolean isUrgent(Object info) {
        TrackEvent event = info.getClass().getAnnotation(TrackEvent.class);
        return event != null && TrackEvent.Values.isRealtime(event);
    }
}
