package com.quavatro.meelivevideo;

/**
 * Stand-in for the meelivevideo SDK's VideoSender (part of the maker's native media engine, which
 * no registry serves): the native side that encodes the preview frames and pushes them, with the
 * AudioSender's audio, to the stream server. There is no native library here: the settings are
 * kept, no frame is encoded or sent, and there is no hardware encoder (getHWEncoder is null).
 */
public class VideoSender {
    private VideoEvent.EventListener eventListener;
    private String serverUrl;
    private boolean sending;
    private boolean flip;
    private boolean frontMirror;
    private int linkType;
    private long nativeAudioCtx;
    private int networkClass;

    public VideoSender() {
    }

    /** Starts the engine-wide push quality report; the native library would upload it. */
    public static void beginQualityAssurance() {
    }

    public static void submitQualityInfo(boolean isPush) {
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        this.eventListener = listener;
    }

    /** Passes an engine event on to the listener, as the native sender does. */
    public void sendEvent(int event) {
        if (eventListener != null) {
            eventListener.onVideoEvent(event);
        }
    }

    public void setNativeAudioCtx(long audioCtx) {
        this.nativeAudioCtx = audioCtx;
    }

    public void setLinkType(int type) {
        this.linkType = type;
    }

    public void setPreviewParams(int previewWidth, int previewHeight, int width, int height, int format,
                                 int cameraFacing, int screenCapLevel, boolean enableHd, boolean audioOnly) {
    }

    public void setBitrate(int bitrate, int profile) {
    }

    public void setBweControlParm(int initBitrate, int minBitrate, int maxBitrate) {
    }

    public void setInitBandWitdh(int audioBW, int videoBW, int minVideoBW, int maxVideoBW) {
    }

    public void setFrameRate(int fps, int iIntervalSec) {
    }

    public void setServerUrl(String url, boolean detectFastServer) {
        this.serverUrl = url;
    }

    public void setOptInfo(String originUrl, String optimizedIp, boolean optimized) {
    }

    public void setKronosInfo(String ip, int port, long lssrc, long rssrc, int fecLevel) {
    }

    public void setNetworkClass(int networkClass) {
        this.networkClass = networkClass;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public void setFrontMirror(boolean mirror) {
        this.frontMirror = mirror;
    }

    public void setVideoSpeed(float speed) {
    }

    public void enableShortVideoSetting(boolean enable) {
    }

    public void startSend(boolean enableBWE) {
        sending = true;
    }

    public void stopSend() {
        sending = false;
    }

    public void release() {
        sending = false;
        eventListener = null;
    }

    /** A captured frame for the encoder; nothing encodes it here. */
    public void previewFrame(byte[] frame) {
    }

    public void senderH264Data(int arg1, int arg2) {
    }

    /** The H264Encoder the sender uses when it encodes in hardware; none here. */
    public Object getHWEncoder() {
        return null;
    }

    /** Sends an SEI message with the stream; -1 as nothing is sent. */
    public int sendSeiExtMsg(String type, String msg, boolean repeat) {
        return -1;
    }

    public void postEventAI(int event, String body, int length, int arg) {
    }

    /** How the network changed while sending, as the native sender measures it; 0 here. */
    public int getNetWorkChangeValue() {
        return 0;
    }
}
