/*
 * Watches the device's mixed audio output through an Android Visualizer and switches the capture
 * level on an AudioSender. After 10 captures in a row whose first waveform byte is not 0x80 it
 * sets the level to reduceLevel, and after 10 in a row whose first byte is 0x80 it sets it to 0.
 * One process-wide instance; callers set the sender and level, then call createVisualizer,
 * startVisualizer, and finally stopVisualizer, which releases the visualizer and drops the sender.
 */
package com.quavatro.meelivevideo;

import android.media.audiofx.Visualizer;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.nio.ByteBuffer;

public class SystemAudioDetecter {
    /**
     * Created lazily under the class lock in getInstance and never cleared, so every caller shares
     * one detector.
     */
    private static SystemAudioDetecter instance = null;
    private ByteBuffer mByteBuffer;
    private Visualizer audioOutput = null;
    android.media.AudioTrack visualizedTrack = null;
    private int hasAudioOutputCount = 0;
    private int noAudioOutputCount = 0;
    //0: 开始状态，1：有SystemOutput状态，2：没有SystemOutput状态
    private int capLevelChangeState = 0;
    /**
     * Level handed to the sender once output is detected; stays at 4 unless setReduceLevel stores
     * another value.
     */
    private int reduceLevel = 4;

    private AudioSender audioSender;

    public static SystemAudioDetecter getInstance() {
        synchronized (SystemAudioDetecter.class) {
            if (null == instance) {
                SDKToolkit.INKELOGE("ljc", "new SystemAudioDetecter");
                instance = new SystemAudioDetecter();
            }
        }
        return instance;
    }
    public void setAudioSender(AudioSender sender) {
        audioSender = sender;
    }
    public void setReduceLevel(int level) {
        // Values outside 0 to 10 are ignored without notice, so setReduceLevel(11) keeps the
        // previous level.
        if (level >= 0 && level <= 10) {
            reduceLevel = level;
        }
    }
    public void createVisualizer() {
        if (null == audioOutput) {
            // Session 0 attaches to the global output mix, not to a single player.
            audioOutput = new Visualizer(0);
            // The trailing arguments ask for waveform data at the maximum capture rate and no FFT
            // data, so only onWaveFormDataCapture receives samples.
            audioOutput.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    // The Visualizer's 8-bit unsigned waveform is centred at 0x80, so only the
                    // first sample is checked against that midpoint; a single capture of the other
                    // kind resets this run's counter to 0.
                    if (bytes[0] != (byte)0x80) {
                        noAudioOutputCount = 0;
                        hasAudioOutputCount ++;
                        if (hasAudioOutputCount >= 10) {
                            // The state check makes setCaptureAudioLevel fire once per change; the
                            // 11th, 12th and later matching captures call nothing.
                            if (null != audioSender && capLevelChangeState != 1) {
                                capLevelChangeState = 1;
                                audioSender.setCaptureAudioLevel(reduceLevel);
                            }
                        }
                    }
                    else {
                        noAudioOutputCount ++;
                        hasAudioOutputCount = 0;
                        if (noAudioOutputCount >= 10) {
                            if (null != audioSender && capLevelChangeState != 2) {
                                capLevelChangeState = 2;
                                audioSender.setCaptureAudioLevel(0);
                            }
                        }
                    }
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

                }
            }, Visualizer.getMaxCaptureRate(), true, false);
            SDKToolkit.INKELOGE("ljc", "createVisualizer over");
        }
    }
    public void startVisualizer() {
        if (null != audioOutput) {
            // Does nothing until createVisualizer has run; after stopVisualizer it does nothing
            // until createVisualizer runs again.
            audioOutput.setEnabled(true);
        }
    }
    public void stopVisualizer() {
        if (null != audioOutput) {
            audioOutput.setEnabled(false);
            audioOutput.release();
            audioOutput = null;
            audioSender = null;
            // Resetting the state lets the next session apply a level again, but both counters
            // keep their old values into that session.
            capLevelChangeState = 0;
            SDKToolkit.INKELOGE("ljc", "stopVisualizer");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        SDKToolkit.INKELOGE("ljc", "SystemAudioDetecter finalize ");
        if (null != audioOutput) {
            audioOutput.setEnabled(false);
            audioOutput.release();
            audioOutput = null;
            audioSender = null;
        }
    }

    /**
     * Implemented in native code; a library that defines them must already be loaded, or the first
     * call throws UnsatisfiedLinkError.
     */
    public static native int getPCMPower(byte[] bytes, int length);
    public static native void initNative();
    public static native void releaseNative();
}
