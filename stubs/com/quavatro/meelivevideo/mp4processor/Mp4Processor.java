package com.quavatro.meelivevideo.mp4processor;

import android.content.Context;

import com.quavatro.meelivevideo.MediaCamera;

/**
 * Stand-in for the meelivevideo video SDK's Mp4Processor (the native decoder that plays a
 * source MP4 beside the camera for co-operative recording; no registry serves it). It decodes
 * nothing: the layout of the source is not known (GetCoorprivateMode is null, so the recorder
 * keeps its ordinary sizes), SeekTo moves the position, and close tells the close listener.
 */
public class Mp4Processor {

    /** Layout of the source video beside the camera picture. */
    public enum CoorPrevate {
        FirstVertical,
        FirstHorizental,
        TwiceHorizental
    }

    /** Told once the processor has closed. */
    public interface OnCloseMp4Listener {
        void onMp4Close();
    }

    private final Context context;
    private OnCloseMp4Listener closeListener;
    private MediaCamera observer;
    private String inputPath;
    private float speed = 1f;
    private int positionMs;
    private boolean paused;

    public Mp4Processor(Context context) {
        this.context = context;
    }

    public void SetCloseListener(OnCloseMp4Listener listener) {
        this.closeListener = listener;
    }

    public void addObserver(MediaCamera camera) {
        this.observer = camera;
    }

    public void setInputPath(String path) {
        this.inputPath = path;
    }

    public CoorPrevate GetCoorprivateMode() {
        return null;
    }

    public void SetSpeed(float speed) {
        this.speed = speed;
    }

    public int getCurrentPosition() {
        return positionMs;
    }

    public void SeekTo(int ms) {
        this.positionMs = ms;
    }

    public void Pause() {
        paused = true;
    }

    public void Resume() {
        paused = false;
    }

    public void close() {
        observer = null;
        if (closeListener != null) {
            closeListener.onMp4Close();
        }
    }
}
