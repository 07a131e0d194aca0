package com.quavatro.meelivevideo;

/**
 * The video engine's event callbacks.
 */
public final class VideoEvent {
    private VideoEvent() {
    }

    /** Hears the engine's beauty-effect and gift-effect events (VideoManager keeps none). */
    public interface EffectEventListener {
    }

    /**
     * Receives a player's or stream's status codes; the listeners compare them, for example 603
     * when playback starts and 18 when it stops.
     */
    public interface EventListener {
        void onVideoEvent(int event);
    }

    /** Short-video cache download progress: the cache key, the percent done and the url. */
    public interface CacheDownloadProEventListener {
        void onCacheVideoDownloadEvent(int key, int progress, String url);
    }

    /** Short-video cache download failure: the cache key, the error code and the url. */
    public interface CacheDownloadErrorCodeEventListener {
        void onCacheVideoDownloadErrorCodeEvent(int key, int errorCode, String url);
    }

    /** The rotation, in degrees, that the stream asks the view to apply. */
    public interface VideoRotationChangedEventListener {
        void OnVideoRotationChangedDegree(int degree);
    }

    /** The decoded video's width and height. */
    public interface VideoSizeChangedListener {
        void OnVideoSizeChanged(int width, int height);
    }

    /** A room audit action (1 forbid video, 2 forbid audio, 3 continue) with its tip text. */
    public interface RoomAuditNotifyListener {
        void onToast(int action, String tips);
    }

    /** SEI data carried in the played stream. */
    public interface VideoPlayerSeiInfoEventListener {
        void onSeiInfo(int seiType, int seiLength, java.nio.ByteBuffer seiContent);
    }

    /** A finished short-video download: the comma-separated download info and the video id. */
    public interface CacheDownloadInfoEventListener {
        void OnCacheDownloadInfoEventListener(String info, String vid);
    }
}
