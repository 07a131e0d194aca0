/*
 * Contract for a live audio/video wrapper covering SDK setup, room login, publishing and playing
 * streams, camera and beauty controls, background music and stream statistics. ZegoFactory hands
 * out implementations of it keyed by live type. ZegoKeeper uses only setSDKInfo, setTestEnv and,
 * through the factory, release.
 */
package com.quavatro.meelivevideo.zego.interfaces;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;

public interface IZegoSaber {
    //初始化sdk
    void initSDK(Context context, int appEnv);
    //设置SDK通知事件监听
    void setVideoEventListener(VideoEvent.EventListener listener);
    /**
     * Overload that takes an environment selector; ZegoKeeper calls it with 1 and then 2, passing
     * the same appID and key each time.
     */
    void setSDKInfo(int zegoenv, long appID, byte[] signKey);
    //设置SDK的参数信息
    void setSDKInfo(long appID, byte[] signKey);
    //设置SDK的测试参数
    void setTestEnv(boolean isTestEnv);
    //释放sdk资源
    void release();


    //进行登录
    void doRealLogin(String userId, String userName, int role);
    /**
     * Shares the roomId, userName and role parameters with loginRoom, whereas doRealLogin takes a
     * userId in place of a roomId.
     */
    void loginToLongTimeRoom(String roomId, String userName, int role);
    void loginRoom(String roomId, String userName, int role);
    void requestJoinLive();
    /**
     * Takes the same four arguments as cancelJoinLive, so a request is identified by type, room,
     * stream and user id.
     */
    void acceptJoinLive(int requestType, String roomId, String streamId, String wsUserId);
    //取消上麦
    void cancelJoinLive(int requestType, String roomId, String streamId, String wsUserId);
    //退出直播
    void logoutRoom();


    void setFourVideo(boolean useFourVideo);
    void setMeetStream(boolean isMeetStream);
    void setPreviewView(Surface surface);
    void setNewSurface(Surface surface);
    //设置编码的参数
    void setVideoParam(int width, int height, int fps, int bitrate);
    //切换前后摄像头
    void switchCamera();
    /**
     * The view argument is an untyped Object, so the caller must supply whatever type the
     * implementation expects.
     */
    void updatePlayView(String streamId, Object object);
    void setParent(Object object);
    void startPreview();
    //开始推流
    void startPublish(String streamId);
    void setNeedReplayAfterPub(boolean needReplayAfterPub);
    //美颜
    void enableBeauty(boolean isEnable);
    //设置滤镜
    void loadFilter(String resourcePath);
    //设置美颜参数
    void setBeautyParams(float whitening, float smoothing, float rosy);
    //静默推流
    void setPublishMute(boolean isMuteChat);

    void setUseSpeaker(boolean isUseSpeaker);
    void setMixBGImg(String streamId);
    /**
     * seekPos is a long position paired with getMusicPos, which reports the current position in
     * the same type.
     */
    void startPlayBgMusic(String path, boolean needLoop, long seekPos);
    void pauseBgMusic();
    void resumeBgMusic();
    void stopPlayBgMusic();
    void startPlayGiftMusic(String filePath);
    void setPublisherEventCallback(VideoEvent.EventListener listener);
    void enableTorch(boolean isTorchOpen);
    String getCurBGMusic();
    void setForwardUrl(String streamdId);
    long getMusicPos();
    boolean isPublishingStream();
    void setVolume(String desc, int progress);
    void setAudioEffectParams(String effectParams);
    void stopPublish();



    //设置请求流视频的回调
    void setPlayerEventCallback(VideoEvent.EventListener listener, String streamId);
    //开始拉流
    void startPlay(String streamId);
    //拉流时设置请求的布局
    void setPlayViewFor(Surface surface, String userId, String streamId);
    /**
     * Extends the setVideoParam arguments (width, height, fps, bitrate) with an extra direction
     * value.
     */
    void setCaptureParams(int width, int height, int fps, int bitrate, int direction);
    void setOriginUrl(String originUrl);
    void setSendPicture(boolean enable, String urlPath, String streamId);
    void setIsFastPull(boolean isFastPull);
    //设置推流的音频AAc参数
    void setAACType(int type);
    void setAACBitrate(int bitrate);

    void addPlayStreamReporter(String TA);
    /**
     * Per-stream query, like the play-state getters below, all taking the stream id used with
     * startPlay.
     */
    int getSoundLevelOfStream(String streamId);
    void stopPlay(String streamId);
    void setParentPlayer(Object pPlayer, String streamId);
    void stopLinkPlay();
    //获取请求流的成功状态
    boolean getPlayStateOpenSuccess(String streamId);
    //获取请求流开启的时间
    long getPlayStateOpenTime(String streamId);
    //是否正在请求视频
    boolean isPlayingStream(String streamId);

    void enableVAD(boolean isUseVad);
    void setAlScale(float scale);
    void enableSendMirror(boolean isMirror);
    void startRecordAudio(String fileRootPath, int codecType, boolean applyApm);
    void stopRecordAudio();
    void setNeParamBeauty(int paramType, float paramValue);
    void setNeParamFaceReshape(int paramType, float paramValue);
    void setCommunicationMode(int mode);
    void setMusicGain(int gain);
    void setVoiceGain(int gain);

    void forbidVideo(String peerId);

    /**
     * Eight float parameters in a fixed positional order; callers must match it, since the
     * parameters are not named at the call site.
     */
    void setFaceParams(float baseface, float premBlemish, float fastFilter, float whitening, float rosy, float beige, float skinTunning, float sharpening);

    /**
     * 上下游网络状态
     */
    int getNetWorkStateValue();

    /**
     * 用户ID
     */
    String getUID();

    /**
     * 采集时数据的音量
     */
    int getCaptureSoundLevel();

    /**
     * 帧率
     */
    int getFPS();

    /**
     * The boolean selects whether the sticker result is exported as Base64.
     */
    void setFaceSticker(String resPath, boolean isExportBase64);
}
