package com.quavatro.meelivevideo.zego;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

/**
 * Base of the Zego wrappers that ZegoFactory hands out: every call does nothing and every query
 * answers "nothing there" (false, 0, an empty string), so a wrapper overrides only the calls it
 * carries out.
 */
public abstract class BaseLiveImpl implements IZegoSaber {

    @Override
    public void initSDK(Context context, int appEnv) {
    }

    @Override
    public void setVideoEventListener(VideoEvent.EventListener listener) {
    }

    @Override
    public void setSDKInfo(int zegoenv, long appID, byte[] signKey) {
    }

    @Override
    public void setSDKInfo(long appID, byte[] signKey) {
    }

    @Override
    public void setTestEnv(boolean isTestEnv) {
    }

    @Override
    public void release() {
    }

    @Override
    public void doRealLogin(String userId, String userName, int role) {
    }

    @Override
    public void loginToLongTimeRoom(String roomId, String userName, int role) {
    }

    @Override
    public void loginRoom(String roomId, String userName, int role) {
    }

    @Override
    public void requestJoinLive() {
    }

    @Override
    public void acceptJoinLive(int requestType, String roomId, String streamId, String wsUserId) {
    }

    @Override
    public void cancelJoinLive(int requestType, String roomId, String streamId, String wsUserId) {
    }

    @Override
    public void logoutRoom() {
    }

    @Override
    public void setFourVideo(boolean useFourVideo) {
    }

    @Override
    public void setMeetStream(boolean isMeetStream) {
    }

    @Override
    public void setPreviewView(Surface surface) {
    }

    @Override
    public void setNewSurface(Surface surface) {
    }

    @Override
    public void setVideoParam(int width, int height, int fps, int bitrate) {
    }

    @Override
    public void switchCamera() {
    }

    @Override
    public void updatePlayView(String streamId, Object object) {
    }

    @Override
    public void setParent(Object object) {
    }

    @Override
    public void startPreview() {
    }

    @Override
    public void startPublish(String streamId) {
    }

    @Override
    public void setNeedReplayAfterPub(boolean needReplayAfterPub) {
    }

    @Override
    public void enableBeauty(boolean isEnable) {
    }

    @Override
    public void loadFilter(String resourcePath) {
    }

    @Override
    public void setBeautyParams(float whitening, float smoothing, float rosy) {
    }

    @Override
    public void setPublishMute(boolean isMuteChat) {
    }

    @Override
    public void setUseSpeaker(boolean isUseSpeaker) {
    }

    @Override
    public void setMixBGImg(String streamId) {
    }

    @Override
    public void startPlayBgMusic(String path, boolean needLoop, long seekPos) {
    }

    @Override
    public void pauseBgMusic() {
    }

    @Override
    public void resumeBgMusic() {
    }

    @Override
    public void stopPlayBgMusic() {
    }

    @Override
    public void startPlayGiftMusic(String filePath) {
    }

    @Override
    public void setPublisherEventCallback(VideoEvent.EventListener listener) {
    }

    @Override
    public void enableTorch(boolean isTorchOpen) {
    }

    @Override
    public String getCurBGMusic() {
        return "";
    }

    @Override
    public void setForwardUrl(String streamdId) {
    }

    @Override
    public long getMusicPos() {
        return 0;
    }

    @Override
    public boolean isPublishingStream() {
        return false;
    }

    @Override
    public void setVolume(String desc, int progress) {
    }

    @Override
    public void setAudioEffectParams(String effectParams) {
    }

    @Override
    public void stopPublish() {
    }

    @Override
    public void setPlayerEventCallback(VideoEvent.EventListener listener, String streamId) {
    }

    @Override
    public void startPlay(String streamId) {
    }

    @Override
    public void setPlayViewFor(Surface surface, String userId, String streamId) {
    }

    @Override
    public void setCaptureParams(int width, int height, int fps, int bitrate, int direction) {
    }

    @Override
    public void setOriginUrl(String originUrl) {
    }

    @Override
    public void setSendPicture(boolean enable, String urlPath, String streamId) {
    }

    @Override
    public void setIsFastPull(boolean isFastPull) {
    }

    @Override
    public void setAACType(int type) {
    }

    @Override
    public void setAACBitrate(int bitrate) {
    }

    @Override
    public void addPlayStreamReporter(String TA) {
    }

    @Override
    public int getSoundLevelOfStream(String streamId) {
        return 0;
    }

    @Override
    public void stopPlay(String streamId) {
    }

    @Override
    public void setParentPlayer(Object pPlayer, String streamId) {
    }

    @Override
    public void stopLinkPlay() {
    }

    @Override
    public boolean getPlayStateOpenSuccess(String streamId) {
        return false;
    }

    @Override
    public long getPlayStateOpenTime(String streamId) {
        return 0;
    }

    @Override
    public boolean isPlayingStream(String streamId) {
        return false;
    }

    @Override
    public void enableVAD(boolean isUseVad) {
    }

    @Override
    public void setAlScale(float scale) {
    }

    @Override
    public void enableSendMirror(boolean isMirror) {
    }

    @Override
    public void startRecordAudio(String fileRootPath, int codecType, boolean applyApm) {
    }

    @Override
    public void stopRecordAudio() {
    }

    @Override
    public void setNeParamBeauty(int paramType, float paramValue) {
    }

    @Override
    public void setNeParamFaceReshape(int paramType, float paramValue) {
    }

    @Override
    public void setCommunicationMode(int mode) {
    }

    @Override
    public void setMusicGain(int gain) {
    }

    @Override
    public void setVoiceGain(int gain) {
    }

    @Override
    public void forbidVideo(String peerId) {
    }

    @Override
    public void setFaceParams(float baseface, float premBlemish, float fastFilter, float whitening, float rosy, float beige, float skinTunning, float sharpening) {
    }

    @Override
    public int getNetWorkStateValue() {
        return 0;
    }

    @Override
    public String getUID() {
        return "";
    }

    @Override
    public int getCaptureSoundLevel() {
        return 0;
    }

    @Override
    public int getFPS() {
        return 0;
    }

    @Override
    public void setFaceSticker(String resPath, boolean isExportBase64) {
    }
}
