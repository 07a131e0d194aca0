/*
 * Plays one audio path at a time through a single MediaPlayer, with looping, pause, resume, stop
 * and release. startPalyer stores the path and calls play, which resets, sets the source and
 * prepares synchronously, then registers PreparedListener to start playback. mCurrentPositon is
 * shared state: pause and stop record it, resume and PreparedListener seek back to it. The
 * completion listener restarts playback only while looping is enabled.
 */
package com.quavatro.meelivevideo;

import android.media.MediaPlayer;
import android.text.TextUtils;

public class AudioPlayer {
    private MediaPlayer mediaPlayer;
    private boolean isLoop = false;
    private boolean isPause;
    private String mPath;
    private int mCurrentPositon;


    public AudioPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarts only when looping is on; an illegal-state error from start is logged
                // and ignored.
                if (isLoop) {
                    try {
                        mp.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    public void startPalyer(String path) {
        // A null or empty path is ignored and mPath keeps its old value.
        if (TextUtils.isEmpty(path))
            return;

        this.mPath = path;
        // If audio is already playing, only mPath changes and playback is not restarted with the
        // new path.
        if (!mediaPlayer.isPlaying()) {
            mCurrentPositon = 0;
            play(0);
        }
    }

    private void play(int position) {
        try {
            isPause = false;
            mediaPlayer.reset();//把各项参数恢复到初始状态
            mediaPlayer.setDataSource(mPath);
            // startPalyer always passes 0, so the seek is skipped on that path.
            if (position != 0)
                mediaPlayer.seekTo(position);//指定播放的位置，毫秒为单位的时间点

            mediaPlayer.prepare();  //进行缓冲

            // Starting the audio is left to this listener, which also seeks to any saved position.
            mediaPlayer.setOnPreparedListener(new PreparedListener());//注册一个监听器

        } catch (Exception e) {
            // Failures from reset, setDataSource or prepare are only logged, and playback is not
            // started here.
            e.printStackTrace();
        }
    }

    public void resume() {
        // A non-empty mPath means startPalyer was called with a usable path at least once.
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && !TextUtils.isEmpty(mPath)) {
            mediaPlayer.seekTo(mCurrentPositon);//指定播放的位置，毫秒为单位的时间点
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() && !TextUtils.isEmpty(mPath)) {
            mediaPlayer.pause();
            mCurrentPositon = mediaPlayer.getCurrentPosition(); //获取当前播放的位置
            isPause = true;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            // Saved before stopping so a later resume continues from this point.
            mCurrentPositon = mediaPlayer.getCurrentPosition(); //获取当前播放的位置
            mediaPlayer.stop();
            try {
                mediaPlayer.prepare(); // 在调用stop后如果需要再次通过start进行播放,需要之前调用prepare函数
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlayer() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * The finally block releases even if stop throws; a released MediaPlayer cannot be used again,
     * so this instance is finished afterwards.
     */
    public void release() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }


    //实现一个OnPrepareLister接口,当音乐准备好的时候开始播放
    private final class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                mediaPlayer.start();  //开始播放
                // startPalyer zeroes the position first, so a fresh start skips this seek.
                if (mCurrentPositon > 0)
                    mediaPlayer.seekTo(mCurrentPositon);//指定播放的位置，毫秒为单位的时间点
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public String getPath() {
        return mPath;
    }
}
