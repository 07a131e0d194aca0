package tv.danmaku.ijk.media.player;

import android.os.Message;

/**
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which no registry serves: the player
 * interface, its info codes and the listeners the app implements.
 */
public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /** Info with a second extra value and an object. */
    interface OnInfo2Listener {
        boolean onInfo(int what, int extra, int extra2, Object handle);
    }

    /** Messages of the player's streaming engine. */
    interface OnInkeMessageListener {
        void onMessage(Message msg, Object obj);
    }
}
