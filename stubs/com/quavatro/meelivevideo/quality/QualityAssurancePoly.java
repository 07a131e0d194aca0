package com.quavatro.meelivevideo.quality;

/**
 * Stand-in for the meelivevideo SDK's QualityAssurancePoly (part of the maker's native media
 * engine, which no registry serves): one player's or sender's quality report, filled by the
 * caller and submitted to the native library for upload. There is no native library here: the
 * setters keep nothing and the submits send nothing.
 */
public class QualityAssurancePoly {
    private int logType;

    public QualityAssurancePoly() {
    }

    public void changeLogType(int type) {
        logType = type;
    }

    public void resetData() {
    }

    public void setStartTimeNode() {
    }

    public void setAudioLive(boolean audioLive) {
    }

    public void setLiveStreamType(int type) {
    }

    public void setSlot(String slot) {
    }

    public void setStreamURL(boolean isPush, String streamUrl, String finalUrl, String serverIp, boolean fastServer) {
    }

    public void setServerIP(String ip) {
    }

    public void setRemoteUserID(String remoteID) {
    }

    public void setPlayerOpenDetailTimeInfo(String detail) {
    }

    public void setCdnCacheInfo(long totalCacheBlkCount, long downloadErrorCount, long totalRequestBlkCount,
                                long getDataOverTime, long p2pCount, long wsCount) {
    }

    public void setConnectionFinish() {
    }

    public void setInteruption() {
    }

    public void setContinue() {
    }

    public void setKronosPlayInfo(String playInfo) {
    }

    public void setNetworkBitrate(int bitrate) {
    }

    public void setStreamBitrate(int bitrate, int audioCachedDuration) {
    }

    public void setVideoBitrate(int bitrate) {
    }

    public void setVideoFrameInterval(int interval) {
    }

    public void setVideoSize(int width, int height) {
    }

    public void setPowerInfoBuffTime(int time) {
    }

    public void setP2PTimeInterval(int interval) {
    }

    public void setPowerInfoDiffTime(int time) {
    }

    public void setPlayerAudioMute(boolean mute) {
    }

    public void setPlayerVolume(float volume) {
    }

    public void setShortVideoDownloadInfo(String serverIp, String speed, String fileSize, String vid, String filePath) {
    }

    public void setShortVideoPlayInfo(String bitRate, String duration) {
    }

    public void setShortVideoPlayCacheDuration(String downloadTime) {
    }

    public void setCustomJsonString(String json) {
    }

    public void submitPlayerOpenInfo() {
    }

    public void submitNormalInfo() {
    }

    public void submitExceptionInfo() {
    }

    public void submitShortVideoInfo() {
    }

    public void submitInitStreamLog() {
    }

    /** The native library's push log; without it there is none. */
    public String getMediaSdkPushInfo() {
        return "";
    }
}
