/*
 * Plays one audio URL through a VideoPlayer that is created on start and released on stop,
 * tracking idle, playing and paused states. start() either resumes a paused player or builds a new
 * one that reads the cached copy when CacheConfig enables caching and CacheUtils has the URL.
 * Player status callbacks drive pause, stop and cache-restart decisions before reaching the event
 * listener, and stop() resets every per-playback field.
 */
package com.galleza.soulmatch;

import com.galleza.soulmatch.player.AsyncVideoPlayer;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VoicePlayer {

    private final String TAG = "VoicePlayerUtils";
    private String url;
    private final int STATE_IDLE = 1001;
    private final int STATE_PLAYING = 2001;
    private final int STATE_PAUSED = 3001;
    private VideoPlayer player;
    private VideoEvent.EventListener eventListener;
    private ErrorListener errorListener;
    private RepeatListener repeatListener;
    /**
     * stop() returns this to STATE_IDLE, and pause() sets STATE_PAUSED, only while a player
     * exists.
     */
    private int state = STATE_IDLE;
    /**
     * Cleared by the first status 16 that reaches the repeat listener, so it fires once per
     * playback until stop() re-arms it.
     */
    private boolean readyToNotify = true;
    /**
     * Whether the current player got the cache URL; resume matching and the switch-to-cache check
     * both read it.
     */
    private boolean useCache = false;
    private final boolean useHardwareDecode;

    public VoicePlayer(boolean useHardwareDecode) {
        this.useHardwareDecode = useHardwareDecode;
    }

    public VoicePlayer() {
        this(false);
    }

    private void createPlayer() {
        AppLog.debug(TAG + ":创建音频播放器, status = " + this.state + ", player = " + this.player);
        this.player = SoulMatchVideoExtensionsKt.createVideoPlayer(GlobalContext.getAppContext(), useHardwareDecode);
        this.player.ijkMediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
        this.player.setEventListener(status -> onPlayerStateChanged(status));
    }

    /**
     * Errors tear playback down through stop() before the error listener runs, so that listener
     * sees an idle player.
     */
    private boolean onPlayerError(IMediaPlayer mp, int what, int extra) {
        AppLog.debug(TAG + ":播放遇到问题，停止播放：" + what);
        stop();
        if (this.errorListener != null) {
            this.errorListener.onError();
        }
        return true;
    }

    private void onPlayerStateChanged(int status) {
        AppLog.debug(TAG + ":播放状态：" + status);
        // While paused, the callback re-issues pause() and returns, so neither listener sees this
        // status.
        if (state == this.STATE_PAUSED) {
            AppLog.debug(TAG + ":状态已经为pause，确保能够暂停，再调一次");
            pause();
            return;
        }
        if (this.repeatListener != null && readyToNotify && status == 16) {
            this.readyToNotify = false;
            this.repeatListener.onRepeat();
        }
        if (state == this.STATE_PLAYING) {
            // Status 16 during online playback with a cache now present restarts from the cache;
            // setUrl gets the URL before its stop() clears the field.
            if (status == 16 && isCacheAvailable() && !this.useCache) {
                AppLog.debug(TAG + ":正在在线播放状态下检测到当前有可使用缓存，重新初始化");
                setUrl(this.url);
                start();
            }
            if (status == 19) {
                stop();
            }
        }
        if (eventListener != null) {
            eventListener.onVideoEvent(status);
        }
    }

    public void setUrl(String url) {
        stop();
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setEventListener(VideoEvent.EventListener eventListener) {
        // The outgoing listener receives status 18 before it is replaced.
        if (this.eventListener != null) {
            this.eventListener.onVideoEvent(18);
        }
        this.eventListener = eventListener;
    }

    public void setOnErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void start() {
        start(true);
    }

    public void start(boolean isLoop) {
        if (state == STATE_PLAYING) {
            AppLog.debug(TAG + ":播放器已经在播放，return");
            return;
        }
        AppLog.debug(TAG + ":当前设置的url=" + url);
        // Resuming needs the paused player's stream URL to equal the one start() would pick now;
        // otherwise the player is released and start() returns without playing.
        if (state == STATE_PAUSED && player != null) {
            String useUrl = useCache ? CacheUtils.getCacheUrl(url) : url;
            if (url != null && useUrl.equals(player.getStreamURL())) {
                AppLog.debug(TAG + ":播放器已设置，继续播放");
                player.setLoopPlay(isLoop);
                if (player instanceof AsyncVideoPlayer) {
                    ((AsyncVideoPlayer) player).resume();
                } else if (player.ijkMediaPlayer != null) {
                    player.ijkMediaPlayer.start();
                }
            } else {
                AppLog.debug(TAG + ":播放器设置的url与当前设置的url不符，停止播放，释放播放器");
                stop();
                return;
            }
        } else {
            AppLog.debug(TAG + ":创建播放器播放");
            createPlayer();
            player.setLoopPlay(isLoop);
            player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD);
            // The cache choice is made once per new player and held until stop().
            useCache = isCacheAvailable();
            AppLog.debug(TAG + ":是否使用缓存？" + useCache);
            String useUrl = useCache ? CacheUtils.getCacheUrl(url) : url;
            player.setStreamUrl(useUrl, false);
            player.start();
        }
        state = STATE_PLAYING;
    }

    private boolean isCacheAvailable() {
        return CacheConfig.getInstance().isCacheEnabled()
                && CacheUtils.hasCache(url);
    }

    public void pause() {
        AppLog.debug(TAG + ":暂停被调用");
        if (player != null) {
            AppLog.debug(TAG + ":mVoicePlayer.pause();+" + url);
            player.pause();
            state = STATE_PAUSED;
        }
    }

    public void stop() {
        // Fields are reset only when there is a player to release.
        synchronized (this) {
            AppLog.debug(TAG + ":停止被调用");
            if (player != null) {
                AppLog.debug(TAG + ":mVoicePlayer.stop();+" + url);
                player.stop();
                player.setEventListener(null);
                player.release();
                player = null;
                state = STATE_IDLE;
                // After a stop that released a player, getUrl() returns an empty string.
                url = "";
                useCache = false;
                readyToNotify = true;
            }
        }
    }

    public void release() {
        stop();
        this.eventListener = null;
        this.errorListener = null;
        this.repeatListener = null;
    }

    public boolean isPlaying() {
        // Requires a live player as well as the playing state.
        return player != null && state == STATE_PLAYING;
    }

    public void setRepeatListener(RepeatListener repeatListener) {
        this.repeatListener = repeatListener;
    }

    public interface ErrorListener {
        void onError();
    }

    public interface RepeatListener {
        void onRepeat();
    }
}
