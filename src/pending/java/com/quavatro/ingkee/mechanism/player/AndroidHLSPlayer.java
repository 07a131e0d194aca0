/*
 * Wraps a MediaPlayer, registers itself for six of its callbacks, and turns them into
 * PlayerListener calls with integer event codes. When preparation finishes it reports the video
 * size, starts playback, records the duration and starts a periodic task that reports the position
 * while playing. Completion and errors stop that task, and seek completion starts it again.
 */
package com.quavatro.ingkee.mechanism.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;

import com.galleza.soulmatch.GlobalContext;
import com.quavatro.ingkee.base.utils.concurrent.timer.PeriodicTask;
import com.quavatro.ingkee.base.utils.concurrent.timer.ScheduledTimer;

public class AndroidHLSPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    private Context context = null;
    private MediaPlayer mediaPlayer = null;
    private WifiManager.WifiLock wifiLock = null;

    private ScheduledTimer ticker = null;
    private PeriodicTask progressTask = null;

    private int duration = 0;
    private boolean hasError = false;
    private PlayerListener listener = null;

    public AndroidHLSPlayer(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        wifiLock = GlobalContext.getWifiManager().createWifiLock(WifiManager.WIFI_MODE_FULL, "AndroidHLSPlayer");
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 whenever the player is not playing, so a paused player reports position 0 rather
     * than its real position.
     */
    public synchronized int getCurrentPosition() {
        return (mediaPlayer != null && mediaPlayer.isPlaying()) ? mediaPlayer.getCurrentPosition() : 0;
    }

    private synchronized void startProgressTimer() {
        // Stopping first means repeated starts, such as one after every seek completion, replace
        // the old timer instead of adding a second one.
        stopProgressTimer();
        ticker = new ScheduledTimer();
        progressTask = new PeriodicTask() {

            @Override
            public void run() {
                try {
                    // Nothing is reported while the player is not playing. Exceptions from the
                    // player or the listener are caught and printed so they do not escape run.
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && AndroidHLSPlayer.this.listener != null) {
                        AndroidHLSPlayer.this.listener.onProgress(getCurrentPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ticker.schedule(progressTask, 0L, 1000L);
    }

    private synchronized void stopProgressTimer() {
        if (progressTask != null) {
            progressTask.cancel();
            // Both fields are nulled so the next startProgressTimer builds a fresh task and timer.
            progressTask = null;
        }

        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer paramMediaPlayer) {
        if (listener != null) listener.onEvent(EVENT_PLAYEND);
        stopProgressTimer();
    }

    @Override
    public boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2) {
        hasError = true;
        if (hasError && listener != null) listener.onEvent(EVENT_ERROR);
        stopProgressTimer();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The size is reported before playback starts. Duration is read after start(), and the
        // progress task begins last.
        if (mediaPlayer == null) return;
        if (listener != null&&mp!=null) {
            listener.onVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
        }
        mediaPlayer.start();
        duration = mediaPlayer.getDuration();
        if (listener != null) listener.onEvent(EVENT_START);
        startProgressTimer();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) listener.onBufferingUpdate2(percent);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false treats every info event as unhandled.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) listener.onEvent(EVENT_SEEKEND);
        // Restarts progress reporting after a seek, since the position has jumped.
        startProgressTimer();
    }

    public interface PlayerListener {

        void onProgress(int position);

        void onVideoSize(int width, int height);

        void onBufferingUpdate2(int percent);

        void onEvent(int event);
    }

    /**
     * Codes passed to PlayerListener.onEvent: start, end of playback, seek end and error.
     */
    public static final int EVENT_START = 8192;
    public static final int EVENT_PLAYEND = 12288;
    public static final int EVENT_SEEKEND = 16384;
    public static final int EVENT_ERROR = 20480;
}
