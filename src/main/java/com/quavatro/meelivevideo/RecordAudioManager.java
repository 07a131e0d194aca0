/*
 * Drives one AudioSender at a time for microphone capture. startRecordAudio and openAudioRecorder
 * each tear down any existing sender and build a new one on the VideoEngine instance with 16, 2,
 * 44100 audio parameters, then call startSend with 2 or 4 as its first argument. While a sender
 * exists, the other methods toggle wave or M4A file output, pause wave recording or apply effect
 * presets, and each does nothing when no sender is held.
 */
package com.quavatro.meelivevideo;

import android.text.TextUtils;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

public class RecordAudioManager {

    private AudioSender mAudioSender;
    private SpectrumListenr mLister;
    /**
     * Set from the device adaptation config on each start: true only when that value is 1, and
     * then passed to startSend as 1.
     */
    private boolean useAecRec = false;
    public interface SpectrumListenr {
        void AudioPower(int power, long timestamp);
    }

    public void startRecordAudio(String wavPath, int maxMs) {
        SDKToolkit.INKELOGE("recorder","WavPath:"+wavPath);
        // Drops any sender from an earlier session first, so only one sender is held at a time.
        stopRecordAudio();
        mAudioSender = new AudioSender(VideoEngine.getInst());
        if(mLister != null) {
            mAudioSender.setSpectrumLister(mLister);
        }
        int useJavaRecord  = AdaptConfigMgr.getInstance().getDeviceUseJavaRecord();
        useAecRec = useJavaRecord == 1?true:false;
        SDKToolkit.INKELOGE("recorder","useAec:"+useAecRec);
        mAudioSender.setAudioParams(16,2,44100);
        mAudioSender.setWaveFilePath(wavPath, maxMs);
        mAudioSender.startSend(2, useAecRec ? 1 : 0, 32000);
    }

    public void setSpectrumLister(SpectrumListenr lister) {
        // Stored only; it reaches the next sender built by startRecordAudio or openAudioRecorder,
        // not one already running.
        mLister = lister;
    }

    public void setVoiceEnvironment(int env, String wavPath) {
        if(mAudioSender == null) {
            return;
        }
        // Presets 0 to 5 differ in the reverb value, and 5 also sets reverbvalue to 1; any other
        // env is ignored, and wavPath goes into the pcmpath field.
        switch (env) {
            case 0:
                mAudioSender.setAudioEffectParams("denoise=true&reverb=6&reverbvalue=50&MicBass=1&bright=45&pcmpath="+wavPath);
                SDKToolkit.INKELOGE("=====", "基础音");
                break;
            case 1:
                mAudioSender.setAudioEffectParams("denoise=true&reverb=0&reverbvalue=50&MicBass=1&bright=45&pcmpath="+wavPath);
                SDKToolkit.INKELOGE("=====", "脱口秀");
                break;
            case 2://自由弹唱
                mAudioSender.setAudioEffectParams("denoise=true&reverb=1&reverbvalue=50&MicBass=1&bright=45&pcmpath="+wavPath);
                SDKToolkit.INKELOGE("=====", "自由弹唱");
                break;
            case 3:
                mAudioSender.setAudioEffectParams("denoise=true&reverb=3&reverbvalue=50&MicBass=1&bright=45&pcmpath="+wavPath);
                SDKToolkit.INKELOGE("=====", "靓丽演唱");
                break;
            case 4:
                mAudioSender.setAudioEffectParams("denoise=true&reverb=5&reverbvalue=50&MicBass=1&bright=45&pcmpath="+wavPath);
                SDKToolkit.INKELOGE("=====", "空灵演唱");
                break;
            case 5:
                mAudioSender.setAudioEffectParams("denoise=true&reverb=1&reverbvalue=1&MicBass=1&bright=45&pcmpath="+wavPath);
                SDKToolkit.INKELOGE("=====", "麦萌领唱");
                break;
            default:
                break;
        }
    }

    public void pauseRecordAudio(boolean isPause) {
        if(mAudioSender != null) {
            mAudioSender.pauseRecordWaveFile(isPause);
        }
    }

    public void stopRecordAudio() {
        if(mAudioSender != null)
        {
            mAudioSender.stopSend();
            // Clears the wave file path with null and 0 before release, the same teardown
            // closeAudioRecorder performs.
            mAudioSender.setWaveFilePath(null, 0);
            mAudioSender.release();
            mAudioSender = null;
        }
    }

    public void openAudioRecorder() {
        if(mAudioSender != null) {
            closeAudioRecorder();
            mAudioSender = null;
        }
        mAudioSender = new AudioSender(VideoEngine.getInst());
        if(mLister != null) {
            mAudioSender.setSpectrumLister(mLister);
        }

        int useJavaRecord  = AdaptConfigMgr.getInstance().getDeviceUseJavaRecord();
        useAecRec = useJavaRecord == 1?true:false;
        SDKToolkit.INKELOGE("recorder","useAec:"+useAecRec);
        mAudioSender.setAudioParams(16,2,44100);
        // Same setup as startRecordAudio, except that no wave path is set and startSend gets 4
        // instead of 2; file output is switched on later through startAudioRecorder or
        // startM4aRecorder.
        mAudioSender.startSend(4, useAecRec ? 1 : 0, 32000);
    }

    public void startAudioRecorder(String wavPath , int maxMs) {
        // Ignores the request when maxMs is not positive or when wavPath consists only of digits.
        if(TextUtils.isDigitsOnly(wavPath) || maxMs<=0) {
            return;
        }
        if(mAudioSender != null) {
            mAudioSender.setWaveFilePath(wavPath, maxMs);
        }
    }

    public void stopAudioRecorder() {
        if(mAudioSender != null) {
            mAudioSender.setWaveFilePath(null, 0);
        }
    }

    public void startM4aRecorder(String wavPath , int maxMs) {
        if(TextUtils.isDigitsOnly(wavPath) || maxMs<=0) {
            return;
        }
        if(mAudioSender != null) {
            mAudioSender.setM4aFilePath(wavPath, maxMs);
        }
    }

    public void stopM4aRecorder() {
        if(mAudioSender != null) {
            mAudioSender.setM4aFilePath(null, 0);
        }
    }
    public void closeAudioRecorder(){
        if(mAudioSender != null)
        {
            mAudioSender.stopSend();
            mAudioSender.setWaveFilePath(null, 0);
            mAudioSender.release();
            mAudioSender = null;
        }
    }
}
