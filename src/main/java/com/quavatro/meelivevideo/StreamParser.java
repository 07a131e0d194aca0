/*
 * Holds the settings for publishing and pulling a live stream as one serializable object: video
 * size, frame rate, profile and bitrate, audio bitrate and quality, catch-up rates and delay
 * bounds for playback, and a set of integer and boolean switches. Each field has only a plain
 * getter and setter, and no setter checks or links values, so callers must keep related values
 * consistent themselves. Fields with initializers keep those values until overwritten; the rest
 * start at Java's defaults of 0, false or null.
 */
package com.quavatro.meelivevideo;

import java.io.Serializable;

public class StreamParser implements Serializable {

    /**
     * The UID is fixed, so adding fields keeps old serialized forms readable, but changing this
     * value makes deserializing them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1L;
    /* 以下为推流参数,包括：1、视频编码参数，2、音频编码参数，3、链路质量优化开关
     */
    private int width; //视频宽
    private int height; //视频高
    /**
     * The only video field with a non-zero default; a set value replaces it outright.
     */
    private int fps = 15; //帧率，默认设置15
    //设置视频profile
    private int profile;
    // 设置视频码率 Kbps
    private int bitrate;
    private int debug;
    private int linkPath;
    /**
     * The two URL strings stay null until set, so their getters can return null.
     */
    private String forwardUrl;
    private String backUrl;
    //音频码率
    private int aacBitrate;
    // 软件AAC编码的质量
    private int softAACLev;
    // 音频前处理
    private boolean optimize;

    private float alScale;

    /**
     * 拉流参数设置
     * 追赶参数设置
     */
    private float slowChaseRate;
    private float fastChaseRate;
    private int minDelayForChase;
    private int maxDelayForChase;

    private boolean enableSpeechEngine;

    // 是否开启drc
    private boolean enableDRC;
    // 美颜系统剪裁比例
    private int enableCaptuneFaceSelf;

    // 0 老美颜，1新美颜
    private int enableFullSelfBeauty;

    // 本端自己特效
    private boolean enableSelfSticker;

    private boolean fastPull;

    private int enableBFrame;
    // 0 soft decode 1 hard decode.
    private int enableHardWareDecoder;

    private String mixBackgroundImgId;
    private int slot;
    /**
     * The zero and false initializers in this block match Java's defaults and only make the
     * starting values explicit.
     */
    private int krnsFecLevel = 0;
    private int ikVAD = 0;
    private int useOpus = 0;
    private boolean useH265 = false;
    private boolean useIQA = false;
    private int krnsChorus = 0;
    /**
     * Unlike its neighbours this switch starts at 1, so a caller who never calls its setter gets
     * 1, not 0.
     */
    private int disableFaceSei = 1;
    private int krnsDebug = 0;
    private int pullHevc = 0;
    /**
     * The only boolean that starts as true; it stays true unless setEnableClsSecondOpen(false) is
     * called.
     */
    private boolean enableClsSecondOpen = true;
    private boolean ikFour = false;
    /**
     * The host and domain strings have no default and stay null until set.
     */
    private String pushHost;
    private String domain;
    private int ikPlayerAOut = 0;
    //进程合并开关
    private int ikNewProcess = 0;

    private int ikOldBWE = 0;
    private int ikUploadImgDetect = 0;

    /**
     * The four nq values start at 0 and are set independently; no setter reads or changes the
     * others.
     */
    private int nqMin = 0;
    private int nqFre = 0;
    private int nqTime = 0;
    private int nqSpe = 0;

    public int getNqMin() {
      return this.nqMin;
    }

    public void setNqMin(int nqMin) { this.nqMin = nqMin;}

    public int getNqFre() {
      return this.nqFre;
    }

    public void setNqFre(int nqFre) { this.nqFre = nqFre;}

    public int getNqTime() {
      return this.nqTime;
    }

    public void setNqTime(int nqTime) { this.nqTime = nqTime;}

    public int getNqSpe() {
      return this.nqSpe;
    }

    public void setNqSpe(int nqSpe) { this.nqSpe = nqSpe;}

    /**
     * Leaves every field at its initializer or Java default; all other configuration arrives
     * through the setters.
     */
    public StreamParser() {

    }

    /**
     * Boolean accessors in this class mix get and is prefixes, so code that finds them by name,
     * including reflection-based mappers, must use each exact spelling.
     */
    public boolean getOptimize() {
        return optimize;
    }

    public void setOptimize(boolean optimize) {
        this.optimize = optimize;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Any int is stored as given, including 0 or a negative value.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    /**
     * Replaces the default of 15; 0 and negative values are accepted without checks.
     */
    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getProfile() {
        return profile;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public int getLinkPath() {
        return linkPath;
    }

    public void setLinkPath(int linkPath) {
        this.linkPath = linkPath;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public int getAacBitrate() {
        return aacBitrate;
    }

    public void setAacBitrate(int aacBitrate) {
        this.aacBitrate = aacBitrate;
    }

    public int getSoftAACLev() {
        return softAACLev;
    }

    public void setSoftAACLev(int softAACLev) {
        this.softAACLev = softAACLev;
    }

    public float getAlScale() {
        return alScale;
    }

    public void setAlScale(float alScale) {
        this.alScale = alScale;
    }

    public float getSlowChaseRate() {
        return slowChaseRate;
    }

    public void setSlowChaseRate(float slowChaseRate) {
        this.slowChaseRate = slowChaseRate;
    }

    public float getFastChaseRate() {
        return fastChaseRate;
    }

    public void setFastChaseRate(float fastChaseRate) {
        this.fastChaseRate = fastChaseRate;
    }

    public int getMinDelayForChase() {
        return minDelayForChase;
    }

    public void setMinDelayForChase(int minDelayForChase) {
        this.minDelayForChase = minDelayForChase;
    }

    public int getMaxDelayForChase() {
        return maxDelayForChase;
    }

    public void setMaxDelayForChase(int maxDelayForChase) {
        this.maxDelayForChase = maxDelayForChase;
    }

    public boolean isEnableSpeechEngine() {
        return enableSpeechEngine;
    }

    public void setEnableSpeechEngine(boolean enableSpeechEngine) {
        this.enableSpeechEngine = enableSpeechEngine;
    }

    public boolean isEnableDRC() {
        return enableDRC;
    }

    public void setEnableDRC(boolean enableDRC) {
        this.enableDRC = enableDRC;
    }

    public int getEnableCaptuneFaceSelf() {
        return enableCaptuneFaceSelf;
    }

    public void setEnableCaptuneFaceSelf(int enableCaptuneFaceSelf) {
        this.enableCaptuneFaceSelf = enableCaptuneFaceSelf;
    }

    public int getEnableFullSelfBeauty() {
        return enableFullSelfBeauty;
    }

    public void setEnableFullSelfBeauty(int enableFullSelfBeauty) {
        this.enableFullSelfBeauty = enableFullSelfBeauty;
    }

    public boolean getEnableSelfSticker() {
        return enableSelfSticker;
    }

    public void setEnableSelfSticker(boolean enableSelfSticker) {
        this.enableSelfSticker = enableSelfSticker;
    }

    public boolean getFastPull() {
        return fastPull;
    }

    public void setFastPull(boolean fastPull) {
        this.fastPull = fastPull;
    }

    public int getEnableBFrame() {
        return enableBFrame;
    }

    public void setEnableBFrame(int enableBFrame) {
        this.enableBFrame = enableBFrame;
    }

    public int getEnableHardWareDecoder() {
        return enableHardWareDecoder;
    }

    public void setEnableHardWareDecoder(int enableHardWareDecoder) {
        this.enableHardWareDecoder = enableHardWareDecoder;
    }

    public String getMixBackgroundImgId() {
        return mixBackgroundImgId;
    }

    public void setMixBackgroundImgId(String mixBackgroundImgId) {
        this.mixBackgroundImgId = mixBackgroundImgId;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getKrnsFecLevel() {
        return krnsFecLevel;
    }

    /**
     * The parameter name differs from the field, but the value goes straight into krnsFecLevel.
     */
    public void setKrnsFecLevel(int fecLevel) {
        this.krnsFecLevel = fecLevel;
    }

    public int getIkVAD() {
        return ikVAD;
    }

    public void setIkVAD(int vadOpen) {
        this.ikVAD = vadOpen;
    }

    public int getUseOpus() {
        return useOpus;
    }

    public void setUseOpus(int openOpus) {
        this.useOpus = openOpus;
    }

    public boolean getUseH265() {
        return useH265;
    }

    public void setUseH265(boolean openH265) {
        this.useH265 = openH265;
    }

    public boolean isUseIQA() {
        return useIQA;
    }

    public void setUseIQA(boolean useIQA) {
        this.useIQA = useIQA;
    }

    public int getKrnsChorus() {
        return krnsChorus;
    }

    public void setKrnsChorus(int krnsChorus) {
        this.krnsChorus = krnsChorus;
    }

    public int getDisableFaceSei() {
        return disableFaceSei;
    }

    public void setDisableFaceSei(int disableFaceSei) {
        this.disableFaceSei = disableFaceSei;
    }

    public int getKrnsDebug() {
        return krnsDebug;
    }

    public void setKrnsDebug(int krnsDebug_) {
        this.krnsDebug = krnsDebug_;
    }

    public int getPullHevc() {
        return pullHevc;
    }

    public void setPullHevc(int pullHevc_) {
        this.pullHevc = pullHevc_;
    }

    public boolean getEnableClsSecondOpen() {
        return this.enableClsSecondOpen;
    }

    public void setEnableClsSecondOpen(boolean openClsSecond) {
        this.enableClsSecondOpen = openClsSecond;
    }

    public boolean getIkFour() { return this.ikFour;}

    public void setIkFour(boolean ikFour_) {
      this.ikFour = ikFour_;
    }

    public String getPushHost() {
      return this.pushHost;
    }

    public void setPushHost(String pushHost_ ) {
      this.pushHost = pushHost_;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getIkPlayerAOut() {
        return ikPlayerAOut;
    }

    public void setIkPlayerAOut(int ikPlayerAOut) {
        this.ikPlayerAOut = ikPlayerAOut;
    }

    public int getIkNewProcess() {
        return ikNewProcess;
    }

    public void setIkNewProcess(int ikNewProcess) {
        this.ikNewProcess = ikNewProcess;
    }
    // ikBWE
    public void setIkOldBWE(int ikOldBWE) {
        this.ikOldBWE = ikOldBWE;
    }
    public int getIkOldBWE() {
        return ikOldBWE;
    }
    // img detect
    public void setikUploadImgDetect(int ikUploadImgDetect) {
        this.ikUploadImgDetect = ikUploadImgDetect;
    }

    public int getikUploadImgDetect() {
        return ikUploadImgDetect;
    }
}
