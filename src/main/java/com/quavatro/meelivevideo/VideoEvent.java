package com.quavatro.meelivevideo;

/**
 * The video engine's event callbacks.
 */
public final class VideoEvent {
    private VideoEvent() {
    }

    /**
     * Receives a player's or stream's status codes; the listeners compare them, for example 603
     * when playback starts and 18 when it stops.
     */
    public interface EventListener {
        void onVideoEvent(int event);
    }
}
