package com.quavatro.meelivevideo;

/**
 * Stand-in for the meelivevideo SDK's AudioRecorder (part of the maker's native media engine,
 * which no registry serves): the shared microphone recorder behind an AudioSender. No recorder
 * is ever made here (AudioSender.getRecorderObj is null), so there is nothing to release.
 */
public class AudioRecorder {
    private int sid = -1;

    public static void finalRelease() {
    }

    /** The audio session id of the recording. */
    public int getSID() {
        return sid;
    }
}
