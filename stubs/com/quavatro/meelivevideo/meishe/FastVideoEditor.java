/*
 * Keeps the timeline's cover, audio paths, background music, volumes and listeners; playAudio only
 * sets a flag, true when initContext gave a context and there are audio paths, and
 * complieAudioTimeline reports onCompileFailed to a set listener.
 */
package com.quavatro.meelivevideo.meishe;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the Meishe (Meicam) timeline editor of the maker's native media engine, which no
 * registry serves. It keeps the timeline's inputs and volumes; with no engine there is no
 * playback, and a compile reports failure.
 */
public class FastVideoEditor {

    public interface PlayBackListener {
        void onPlayBackFinished();

        void onPlayBackProcess(long progress);
    }

    public interface CompileListener {
        void onCompileProgress(int progress);

        void onCompileFinished();

        void onCompileFailed();
    }

    private static Context appContext;

    private String[] audioPaths = new String[0];
    private String coverPath;
    private String bgmPath;
    private float audioVolume = 1f;
    private float bgVolume = 1f;
    private boolean playing;
    private PlayBackListener playBackListener;
    private CompileListener compileListener;

    public FastVideoEditor(Context context) {
    }

    public static void initContext(Context context, Object license) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static void closeContext() {
        appContext = null;
    }

    public void createAudioTimeline(SurfaceView surface, String cover, String[] paths) {
        coverPath = cover;
        audioPaths = paths == null ? new String[0] : paths;
    }

    public void addBGM(String path, long inPoint) {
        bgmPath = path;
    }

    public void setAudioVolume(float volume) {
        audioVolume = volume;
    }

    public void setBGVolume(float volume) {
        bgVolume = volume;
    }

    public void setPlayBackListener(PlayBackListener listener) {
        playBackListener = listener;
    }

    public void setCompileProgressListener(CompileListener listener) {
        compileListener = listener;
    }

    public void playAudio() {
        playAudio(0L);
    }

    public void playAudio(long startTime) {
        playing = appContext != null && audioPaths.length > 0;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        playBackListener = null;
        compileListener = null;
    }

    public void complieAudioTimeline(String bgmPath, String outputPath) {
        if (compileListener != null) {
            compileListener.onCompileFailed();
        }
    }
}
