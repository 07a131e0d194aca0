package com.quavatro.meelivevideo;

/**
 * Stand-in for the meelivevideo SDK's AudioSender (part of the maker's native media engine, which
 * no registry serves): the native audio capture, mixing (background music, voice effects) and
 * encoding that the VideoSender pushes or that records to a wave/m4a file. There is no native
 * library here: nothing is captured, played or written; the music calls keep the path and the
 * start offset they were given.
 */
public class AudioSender {
    private final Object engine;
    private Object spectrumListener;
    private String musicPath;
    private long musicPos;
    private boolean audioMute;
    private boolean sending;

    /**
     * engine is the VideoEngine whose native context the sender would use; it and the spectrum
     * listener (a RecordAudioManager.SpectrumListenr) are typed Object so that this stand-in
     * builds without the wrapper classes that still wait in src/pending.
     */
    public AudioSender(Object engine) {
        this.engine = engine;
    }

    /** The native audio context handed to the VideoSender; 0 as there is none. */
    public long getmNativeContext() {
        return 0L;
    }

    /** The AudioRecorder in use; none here. */
    public Object getRecorderObj() {
        return null;
    }

    public void setSpectrumLister(Object listener) {
        this.spectrumListener = listener;
    }

    public void setEncodeType(int type) {
    }

    public void setCaptureAudioLevel(int level) {
    }

    public void setAudioMute(boolean mute) {
        this.audioMute = mute;
    }

    public void setSendLink(int linkMode) {
    }

    public void setSendMP4() {
    }

    public void setAudioParams(int bitsPerSample, int channels, int sampleRate) {
    }

    public void setEnableSpeechEngine(boolean enable) {
    }

    public void setWaveFilePath(String path, int maxMs) {
    }

    public void setM4aFilePath(String path, int maxMs) {
    }

    public void pauseRecordWaveFile(boolean pause) {
    }

    public void startSend(int mode, int aecMode, int bitrate) {
        sending = true;
    }

    public void stopSend() {
        sending = false;
    }

    public void release() {
        sending = false;
        spectrumListener = null;
    }

    /** The microphone level; 0 as nothing is captured. */
    public int getVoicePower() {
        return 0;
    }

    public void playMusic(String path, long offset) {
        this.musicPath = path;
        this.musicPos = offset;
    }

    public void stopMusic() {
        musicPath = null;
    }

    public String getMusicPath() {
        return musicPath;
    }

    /** Where the music stands; no music plays, so it stays at its start offset. */
    public long getMusicPos() {
        return musicPos;
    }

    /** How long the music has played, in milliseconds; none plays here. */
    public int getMusicTime() {
        return 0;
    }

    public void setAudioSpeed(float speed) {
    }

    public void setAudioEffectParams(String params) {
    }

    public void setHeadphone(boolean usingHeadphone) {
    }

    public void setAECEnable(boolean enable) {
    }

    public void setEnvironment(int env) {
    }

    public void setVoiceGain(int gain) {
    }

    public void setMusicTone(int tone) {
    }

    public void setMusicGain(int gain) {
    }
}
