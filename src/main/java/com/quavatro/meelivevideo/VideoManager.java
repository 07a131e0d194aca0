package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.device_adapt.AdaptFeature;
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback;
import com.quavatro.meelivevideo.device_adapt.IAdaptHelper;
import com.quavatro.meelivevideo.device_adapt.Keys;
import com.quavatro.meelivevideo.device_adapt.VideoEncParams;
import com.quavatro.meelivevideo.mp4processor.Mp4Processor;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.network_optimization.InkeLinkInfo;
import com.network_optimization.NetworkLinkPreference;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import sensetime.SenseTimeImpl;
import sensetime.b;

/**
 * Registers itself as a BroadcastReceiver for connectivity changes while a preview runs. It
 * answers audio power queries from MediaCamera, takes sender and encoder events through
 * onVideoEvent, and gets close notices from Mp4Processor.
 */
public class VideoManager extends BroadcastReceiver implements MediaCamera.OnGetAudioPowerHandle, VideoEvent.EventListener, Mp4Processor.OnCloseMp4Listener {
    private static final String TAG = "VideoManager";
    /** Read by VideoPlayer: when set, leaving a meeting stream also logs out of the Zego room. */
    public static boolean autoLogoutZego = false;
    private static final int MEDIA_ENCODER_MIN_VER = 16;

    /**
     * Link kinds stored in mLinkType. This class only compares them for equality, so the negative
     * values just keep them apart; stopSend turns ZEGO_LINK back into DEFAULT_LINK.
     */
    static final int ZEGO_LINK = -100;
    static final int PW_LINK = -200;
    static final int DEFAULT_LINK = -300;
    static final int KRNS_LINK = -400;

    /**
     * Keys read by isSupprotCoorptevate: the SharedPreferences file name, the stored hard-encoder
     * flag, and the JSON path encParamTab.coorprevateMode inside the string stored under
     * sdk_ext_param_str.
     */
    static final String KEY_CACHE = "inkeKeyForCache";
    static final String KEY_HARDCODE_INT = "inkeKeyForHardcode";
    static final String KEY_SDK_COORPERVATE = "coorprevateMode";
    static final String KEY_SDK_EXT_JSON_LEV_1_VIDEO_ENC_PARAM_TABLE_JSON = "encParamTab";
    static final String KEY_SDK_JSON_PARAM_STRING = "sdk_ext_param_str";

    private TaskSenderH264 taskSenderH264;
    /**
     * Preview targets kept so startPreview_gl can initialise MediaCamera again after a release;
     * destroySurfaceView clears both.
     */
    public GLSurfaceView mGLSurfaceView = null;
    public Surface mGLSurface = null;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * Default live encode size, index 0 of the size tables in applyDefaultSize. HD_VIDEO_* fill
     * indexes 1 and 2 for live, and HD_VIDEO_REC_* serve both HD levels when recording an MP4.
     */
    public static final int VIDEO_WIDTH = 368;
    public static final int VIDEO_HEIGHT = 640;

    public static final int HD_VIDEO_WIDTH = 448;
    public static final int HD_VIDEO_HEIGHT = 800;

    public static final int HD_VIDEO_WIDTH2 = 576;
    public static final int HD_VIDEO_HEIGHT2 = 1024;

    private static final int RECORD_VIDEO_WIDTH = 368;
    private static final int RECORD_VIDEO_HEIGHT = 640;

    public static final int HD_VIDEO_REC_WIDTH = 544;
    public static final int HD_VIDEO_REC_HEIGHT = 960;

    /**
     * Cooperative shooting sizes: applyDefaultSize uses 544x480 for FirstVertical, swaps them to
     * 480x544 for FirstHorizental, and doubles the width to 960x544 for TwiceHorizental.
     */
    public static final int VIDEO_COORPERATE_SHOOTING_WIDTH = 544;
    public static final int VIDEO_COORPERATE_SHOOTING_HEIGHT = 480;
    /**
     * True while an MP4 target is being written. It selects the recording size and bitrate tables,
     * turns on the short-video sender setting and tells the H264 encoder to record. stopRecord and
     * stopScreenLiveInner clear it.
     */
    private boolean isRecordMP4 = false;

    /**
     * Measured in camera area units, where the focus area spans -1000 to 1000, so 100 gives a
     * 200-wide square before limitRect clamps it.
     */
    private static final int FOCUS_RADIUS = 100; //手指焦点半径
    private Context mContext;
    /**
     * The shared instance from MediaCamera.getInstance; it owns the preview in the GL paths that
     * startPreview uses.
     */
    private MediaCamera mediaCamera = null;
    
    /**
     * Direct camera opened by initCamera. The startPreview_i/stopPreview_i pair, the zoom helpers
     * and focusByCameraPoint work on it, and each checks it for null or needs initCamera first.
     */
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Facing requested by the caller; setCameraFacing changes it and resets mScale. The senders
     * get a facing derived from MediaCamera's sensor degree instead when that degree is 90 or 270.
     */
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Stored for every facing, but given to the sender only with the front camera; setCameraFacing
     * sends false to the sender when moving to the back camera.
     */
    private boolean mFlip;
    private int mPreviewWidth, mPreviewHeight;
    private int mViewWidth, mViewHeight;
    public  VideoSender mVideoSender;
    private AudioSender mAudioSender;
    private PreviewCallback mPreviewCallback;
    private int mPreviewFormat;  // Camera preview image format
    /**
     * Preview format chosen by initFormat. The static mInitFormat turns false after the first run,
     * so later initCamera calls in the process reuse this value.
     */
    private static int mColorFormat;
    private static boolean mInitFormat = true;
    private KronosRoom mKronosRoom;
    private String mServerUrl;
    private String mZegoRoomID;
    private String mZegoStreamID;
    private Mp4Processor.CoorPrevate mCoorPrevate;

    /**
     * Session phase. StateRunning means a preview or a screen live set-up exists and a send may
     * start; StatePreparing means the senders exist and wait for event 2; StateSending means audio
     * is running too. startSendInner and startSendScreenLive return at once outside StateRunning.
     */
    enum	State{
        StateNone ,
        StateRunning,
        StatePreparing,
        StateSending
    }
    /**
     * Capture defaults of stereo at 44100 Hz. startSend, startSendScreenLive and enableLinkMode
     * rewrite them per link; krns, for example, sets 2 channels at 48000.
     */
    private int audioRecordChannel = 2;
    private int audioRecordSampleRate = 44100;
    /**
     * Tone steps for setMusicTone, from 0 to 8, with ToneNone = 4 in the middle and four steps
     * each way.
     */
    public static final int ToneHigher4 = 8;
    public static final int ToneHigher3 = 7;
    public static final int ToneHigher2 = 6;
    public static final int ToneHigher1 = 5;
    public static final int	ToneNone	= 4;
    public static final int	ToneLower1	= 3;
    public static final int	ToneLower2	= 2;
    public static final int	ToneLower3	= 1;
    public static final int	ToneLower4	= 0;
    /**
     * Voice environment ids for setVoiceEnvironment. The values are not contiguous: 0, then 5 to
     * 10.
     */
    public static final int EnvHigh     = 7;
    public static final int EnvLow      = 5;
    public static final int EnvRound    = 6;
    public static final int EnvVacant   = 10;
    public static final int EnvPop      = 8;
    public static final int EnvRap      = 9;
    public static final int EnvNone     = 0;

    /**
     * Models that record mono; the constructor sets audioRecordChannel to 1 on an exact
     * Build.MODEL match. A later startSend or enableLinkMode still overwrites the channel count.
     */
    private String[] monoRecoreDeviceList = {"Nexus 6"};

    /**
     * Guards startPreview and stopPreview so the connectivity receiver is registered and
     * unregistered once per preview.
     */
    private boolean isPreviewing 	= false;
    private boolean isAudioMute		= false;
    /**
     * Screen capture encode size and bitrate, set by initScreenLive or isUseForceScreenCapParam
     * and read when startScreenLiveInner builds the senders.
     */
    private int capWidth;
    private int capHeigt;
    private int capBitRate;
    /**
     * Crop and watermark settings for screen live, stored by initScreenLive and handed to a new
     * ScreenCapturer each time the send starts, including after a reset.
     */
    private Bitmap mScLiveBmp = null;
    private float mScLiveCapW = 0;
    private float mScLiveCapH = 0;
    private float mScLiveCapX = 0;
    private float mScLiveCapY = 0;
    private float mScLiveWmX = 0;
    private float mScLiveWmY = 0;
    private String mScLiveWmPath = null;
    private MediaProjection mScLiveMp = null;
    private ScreenCapturer mScreenCapture = null;
    /**
     * Passed to the sender with the preview params: 0 for the plain camera, 11 for the camera with
     * surface encoding, and 1 or 2 for screen capture. setFrontMirror inverts the mirror at 11
     * when mirrorNeedRevert is set.
     */
    private int screenCapLevel  = 0;
    private boolean  mEnableHd  = false;

    private boolean mScLiveShowWater = false;
    public static final boolean USE_GL = true;
    /**
     * Set by enableLinkMode. It lets startSendInner run without a camera, and on the default link
     * the audio codec is then chosen from the URL's AAC type.
     */
    private boolean  mLinkUseAudioOnly = false;
    private int mLinkMode = 0;
    private int mUseAecMode = 0;
    private boolean  isSpeechEngine = true;
    /**
     * Range recording history. mVideoRange holds each recorded segment path, pushed in
     * startSendInner when isSurportRangeVideo is set, and mAudioRange holds the music position
     * saved by each stopMusic; deleteLastVideo pops one of each.
     */
    private Stack<Long> mAudioRange = new Stack<Long>();
    private Stack<String> mVideoRange = new Stack<String>();
    private boolean isSurportRangeVideo = false;
    /**
     * Replaced by initScreenLive's freezeTimeout and passed to ScreenCapturer.setFreezeTimeout
     * when screen live starts.
     */
    private long mSCFreezeTimeout = 15000;
    private String  mShaderPath = "";
    private boolean  isDSPMode = false;
    private boolean enableBWE  = false;
    /**
     * A value of -1 means setInitBandWitdh was not called. startSendInner passes these hints only
     * to live sends, not to MP4 recording.
     */
    private int     mInitAudioBW = -1;
    private int     mInitVideoBW = -1;
    private int     mMinVideoBW  = -1;
    private int     mMaxVideoBW  = -1;

    /**
     * With screenCapLevel 11, makes setFrontMirror invert the requested mirror before storing it.
     */
    private boolean mirrorNeedRevert = false;
    /**
     * Encode size and bitrate supplied by the caller or the URL, which override every other source
     * in startSendInner. startSend sets them for krns rooms with a positive slot and for http URLs
     * without "mlinkm"; postEventForStart clears the flag.
     */
    private boolean useForceEncParam = false;
    private int forceEncWidth = 0;
    private int forceEncHeight = 0;
    private int forceEncBitrate = 0;

    /**
     * Encoder settings taken from the adapt config by ApplyForceVideoParam or
     * isUseForceScreenCapParam. A value of -1 or 0 means unset, and mUserForceHwEncParam tells the
     * start paths to apply the fps and I-interval.
     */
    private boolean mUserForceHwEncParam = false;
    private int     mForceEncFps = -1;
    private int     mForceIIntervalSec = -1;
    private int     mForceBitrateBps = -1;
    private int     mForceBweInitBitRate = 0;
    private int     mForceBweMinBitRate = 0;
    private int     mForceBweMaxBitRate = 0;

    /**
     * Read from the parsed URL in startSend. Any positive value sends through the Zego wrapper,
     * and 2 also passes explicit video params.
     */
    private int mlinkPath =0;
    private int mLinkType = DEFAULT_LINK;
    private int mAudioBitrate = 32000;
    /**
     * Kronos server address and stream ids stored by streamInfoCallback. A null mKrnsIP means no
     * address is known yet; finalRelease and restartPushIfNeed clear it.
     */
    private String mKrnsIP = null;
    private int mKrnsPort;
    private long mKrnsLssrc ;
    private long mKrnsRssrc ;
    /**
     * mKrnsKnFM is read through SDKToolkit.getIntValue on a fresh krns start. A non-zero value
     * marks an FM room: it may send without a camera, and a TaskSenderH264 timer runs beside the
     * sender.
     */
    private int mKrnsFecLevel = 0;
    private String mKrnsRid;
    private int mKrnsSlot;
    private int mKrnsKnFM;
    /**
     * Lock for the starts that depend on the Kronos address: startSend, startSendScreenLive,
     * startPreview and the camera branch of streamInfoCallback each run their start inside it.
     */
    private final Object mKrnsStartSyncObj = new Object();
    /**
     * Set when streamInfoCallback arrives outside StateRunning; startPreview then runs the
     * deferred startSendInner, and stopSend on a krns link drops it.
     */
    private boolean pendingStartInPreview = false;
    /**
     * Tells streamInfoCallback to start screen live rather than a camera send; set by
     * startSendScreenLive and cleared by stopSendScreenLive.
     */
    private boolean screenCapSendStart = false;
    /**
     * Picture sending settings. They are forwarded to Zego or MediaCamera depending on the link,
     * and applied again on a fresh krns start and when the Zego preview starts.
     */
    private boolean mNeedSendPic = false;
    private String mSendPicPath = null;
    private String mSendPicPathHL = null;
    /**
     * Capture audio level given to each new AudioSender, and at once to the current one by
     * setLinkReduceAudioLevel.
     */
    private int mCapLevel = 0;

    /**
     * Last network class forwarded to a sender; 0 until the first change.
     */
    private int mCurNetworkClass = 0;

    /**
     * Wall-clock milliseconds, refreshed on each start and stop and on event 4096. It is public
     * and static so other code can measure how long ago the stream was last seen alive.
     */
    public static long rtmpAliveTimestamp = System.currentTimeMillis();

    private State  mCurrentState  = State.StateNone;
    public static String mLogPath = "/sdcard/";

    /**
     * Created in the constructor, handed to MediaCamera by the Surface init_view variants, and
     * released in finalize.
     */
    private SenseTimeImpl mSenseTime;
    private boolean isUseSenseTime = false;

    /**
     * Passed to AudioSender.setEncodeType. krns and enableLinkMode set it to 1, and the default
     * link chooses it from the AAC type for audio-only sends.
     */
    private int audioEncodeType = 0;
    private boolean mDetectFastServer = false;
    /**
     * True between startCoorptevate and stopCoorprevate; a repeated start stops the running
     * session first.
     */
    private boolean  isStartCoorprevate = false;

    /**
     * Creates the preview callback and mSenseTime, takes the shared MediaCamera and registers for
     * audio power queries. Self scaling stays off until previewUseSelfScale turns it on.
     */
    public VideoManager (Context context) {
        mContext = context;
        mPreviewCallback = new PreviewCallback();
        mediaCamera = MediaCamera.getInstance();
        mediaCamera.setOnGetAudioPowerHandle(this);
        mediaCamera.setUseSelfScale(false);
        mSenseTime = new SenseTimeImpl();
        QualityAssurance.changeLogType(256);
        String deviceStr = Build.MODEL;
        for (String dev : monoRecoreDeviceList) {
            if (dev.equals(deviceStr)) {
                audioRecordChannel = 1;
            }
        }
    }

    /**
     * Clearing isCoorprevate stops event 126 from resuming a processor that has closed.
     */
    @Override
    public void onMp4Close() {
        isCoorprevate = false;
    }

    /**
     * Answers MediaCamera's power query; returns 0 while no AudioSender exists, for example before
     * a send or after stopSendInner.
     */
    @Override
    public int getAudioPower() {
        if (mAudioSender != null) {
            return mAudioSender.getVoicePower();
        }
        return 0;
    }

    public void setShaderPath(String path)
    {
        mShaderPath = path;
    }

    /**
     * Both branches store the flag, so the next AudioSender (built in startSendInner or
     * startScreenLiveInner) or the next Zego init picks it up; the current sender gets it at once.
     */
    public void setAudioMute(boolean isMute)
    {
        if (mLinkType == ZEGO_LINK)
        {
            isAudioMute = isMute;
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.setPublishMute(isMute);
        }
        else
        {
            isAudioMute = isMute;
            if (mAudioSender != null)
                mAudioSender.setAudioMute(isAudioMute);
        }
    }

    /**
     * Read when the senders receive preview params, and by getDefaultBitrate, which picks the HD
     * short-video bitrates while recording.
     */
    public void SetEnableHd(boolean enableHd)
    {
        mEnableHd = enableHd;
    }

    /**
     * Stored for the next ScreenCapturer and pushed to the current one.
     */
    public void setShowScreenLiveWaterMark(boolean isShow)
    {
        mScLiveShowWater = isShow;
        if (mScreenCapture != null) {
            mScreenCapture.setShowWaterMark(isShow);
        }
    }

    //强制指定编码参数重置
    private void resetForceEncParam()
    {
        // Only the fps, I-interval and bitrate overrides go back to -1. ApplyForceVideoParam
        // rewrites the other fields when it finds an enabled entry.
        mUserForceHwEncParam = false;
        mForceEncFps = -1;
        mForceIIntervalSec = -1;
        mForceBitrateBps = -1;
    }

    //选择录屏参数，支持强制指定参数
    private boolean isUseForceScreenCapParam(int videoLevel, StreamParamsConfig stream_config) {
        boolean isUseForceParam  = false;
        // screenCapLevel starts as the caller's level. A stream config forces it to 2 and maps
        // HIGH to table 1 and ULTRA to table 2; any other config level gives up.
        screenCapLevel = videoLevel;
        resetForceEncParam();
        int finalLevel = videoLevel;
        if (stream_config != null) {
            StreamParamsConfig.LIVE_LEVEL level = stream_config.getLevel();
            if (level == StreamParamsConfig.LIVE_LEVEL.HIGH) {
                finalLevel = 1;
            } else if (level == StreamParamsConfig.LIVE_LEVEL.ULTRA) {
                finalLevel = 2;
            } else {
                return false;
            }
            screenCapLevel = 2;
        }

        VideoEncParams vParam = null;
        // Without a config, the caller's level picks the table; levels other than 1 and 2 return
        // false.
        if (1 == finalLevel) {
            vParam = AdaptConfigMgr.getInstance().
                    getVideoEncParam(Keys.ENC_PARAM_TYPE_.ENC_PARAM_TYPE_SCREEN_CAP_LEV1);

        } else  if (2 == finalLevel){
            vParam = AdaptConfigMgr.getInstance().
                    getVideoEncParam(Keys.ENC_PARAM_TYPE_.ENC_PARAM_TYPE_SCREEN_CAP_LEV2);
        } else {
            return false;
        }

        // Only an enabled entry counts. A horizontal config swaps the size, so a 720x1280 entry
        // becomes 1280x720.
        if (vParam != null && vParam.getEnableStatus()) {
            capWidth = vParam.mWidth;
            capHeigt = vParam.mHeight;
            capBitRate = vParam.getBitrate();
            mForceEncFps = vParam.mFps;
            mForceIIntervalSec = vParam.mIIntervalSec;
            if (stream_config != null && StreamParamsConfig.ORIENTATION.HORIZONTAL == stream_config.getOritaion()) {
                int swap = capHeigt;
                capHeigt = capWidth;
                capWidth = swap;
            }
            mUserForceHwEncParam = true;
            isUseForceParam = true;
        }

        return isUseForceParam;

    }

    /**
     * Stores the screen live set-up and moves to StateRunning so startSendScreenLive can run;
     * nothing is captured yet. Size and bitrate come first from an enabled adapt-config entry,
     * then from stream_config, then from the built-in tables. Without a config, any level other
     * than 1 or 2 returns before the state changes.
     */
    public void initScreenLive(MediaProjection mp,
                               int videoLevel, StreamParamsConfig stream_config,
                               float capX, float capY,
                               float capW, float capH,
                               String wmPath,
                               Bitmap wmBmp,
                               float wmX, float wmY,
                               long freezeTimeout)
    {
        if (isUseForceScreenCapParam(videoLevel, stream_config)) {
            android.util.Log.e("ljc","initScreenLive Force param!");
        } else if (stream_config != null) {
            capWidth = stream_config.getVideoWidth();
            capHeigt = stream_config.getVideoHeight();
            capBitRate = stream_config.getInitVideoBitrate();
            screenCapLevel = 2;
        } else {
            // Indexed by videoLevel. Entry 0 is never read, because levels other than 1 and 2
            // return first; level 2 gives 720x1280 at 2048000.
            int[] capWdithTab = {448, 448, 720};
            int[] capHeightTab = {800, 800, 1280};
            int[] capBitRateTab = {1228800, 1228800, 2048000};
            if (videoLevel != 1 && videoLevel != 2) {
                return;
            }

            capWidth = capWdithTab[videoLevel];
            capHeigt = capHeightTab[videoLevel];
            capBitRate = capBitRateTab[videoLevel];
            screenCapLevel = videoLevel;
        }
        mSCFreezeTimeout = freezeTimeout;
        mScLiveMp = mp;
        mScLiveWmPath = wmPath;
        mScLiveWmX = wmX;
        mScLiveWmY = wmY;

        mScLiveCapX = capX;
        mScLiveCapY = capY;
        mScLiveCapW = capW;
        mScLiveCapH = capH;

        mScLiveBmp = wmBmp;
        mCurrentState = State.StateRunning;
    }

    private void startScreenLiveInner()
    {
        mScreenCapture = new ScreenCapturer();
        mScreenCapture.initScreenCapturer(mScLiveMp, capWidth, capHeigt,
                mScLiveWmPath, mScLiveBmp, mScLiveWmX, mScLiveWmY,
                mScLiveCapX, mScLiveCapY, mScLiveCapW, mScLiveCapH);

        mScreenCapture.setUseHardSurface(true);
        mScreenCapture.setFreezeTimeout(mSCFreezeTimeout);
        mScreenCapture.setShowWaterMark(mScLiveShowWater);
        mScreenCapture.setEventListener(this);

        mAudioSender = new AudioSender(VideoEngine.getInst());
        mAudioSender.setEncodeType(audioEncodeType);
        mAudioSender.setCaptureAudioLevel(mCapLevel);
        // The strict hard-codec flag is on only while this VideoSender is constructed, so the
        // sender is built under it and the flag is off again for later senders.
        AdaptConfigMgr.getInstance().setStrictHardCodec(true);
        mVideoSender = new VideoSender();
        AdaptConfigMgr.getInstance().setStrictHardCodec(false);
        // The video sender is tied to the audio sender's native context, so the audio sender has
        // to exist first.
        mVideoSender.setNativeAudioCtx(mAudioSender.getmNativeContext());
        mVideoSender.setLinkType(mLinkType);

        mAudioSender.setAudioMute(isAudioMute);

        mScreenCapture.setVideoSender(mVideoSender);
        updateNetworkClass();

       // YV12 is used when the encoder accepts planar YUV420, otherwise NV21; the capture frames
       // are described to the sender in this format.
       if(H264Encoder.supportColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
            mPreviewFormat = ImageFormat.YV12;
        } else {
            mPreviewFormat = ImageFormat.NV21;
        }

        // Screen capture uses the capture size for both input and output, and passes 2 where
        // camera paths pass a facing.
        mVideoSender.setPreviewParams(capWidth, capHeigt, capWidth, capHeigt,
                mPreviewFormat , 2, screenCapLevel, mEnableHd, mLinkUseAudioOnly);
        mVideoSender.setBitrate(capBitRate, 0);
        // Kilobit BWE window derived from the bitrate: 1228800 bps gives 1200, so init 1200, min
        // 600 and max 1200.
        int defBrKb = capBitRate/1024;
        mVideoSender.setBweControlParm(defBrKb, defBrKb/2, defBrKb);
        mVideoSender.setEventListener(this);


        // getOptimizelUrl returns the input unchanged when no optimisation applies. Then the plain
        // URL is used and the optimisation info is cleared; otherwise the rebuilt URL is used and
        // the original URL and chosen IP are recorded.
        String[] url = getOptimizelUrl(mServerUrl);
        if (mServerUrl.equals(url[0]))
        {
            mVideoSender.setServerUrl(mServerUrl, mDetectFastServer);
            mVideoSender.setOptInfo("", "", false);
        } else {
            mVideoSender.setServerUrl(url[0], mDetectFastServer);
            mVideoSender.setOptInfo(mServerUrl, url[1], true);
        }

        // StatePreparing is set before startSend, so an event 2 from the sender finds it and
        // starts the audio.
        mCurrentState = State.StatePreparing;
        if(mUserForceHwEncParam) {
            mVideoSender.setFrameRate(mForceEncFps, mForceIIntervalSec);
        }

        // http link: the audio link and params are set here, but audio starts later on event 2.
        if (mServerUrl.startsWith("http://")) {
            mAudioSender.setSendLink(mLinkMode);
            mAudioSender.setAudioParams(16, audioRecordChannel, audioRecordSampleRate);

            mVideoSender.startSend(enableBWE);
            mScreenCapture.startCapture();
            H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
            android.util.Log.e("ljc", "http hwEncoder.:" + hwEncoder);
        } else if ( mServerUrl.endsWith(".mp4") ) {
            mVideoSender.startSend(enableBWE);
            mScreenCapture.startCapture();
            H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
            isRecordMP4 = true;
            android.util.Log.e("ljc", "hwEncoder 1.:" + hwEncoder);
            if (hwEncoder != null) {
                hwEncoder.setRecordMP4(true);
            }

            mAudioSender.setSendMP4();
            mAudioSender.setAudioParams(16, audioRecordChannel, audioRecordSampleRate);
            mAudioSender.setEnableSpeechEngine(isSpeechEngine);
            mAudioSender.startSend(2, mUseAecMode, mAudioBitrate);
            mCurrentState = State.StateSending;
        } else {
            // Kronos needs the server address stored by streamInfoCallback before video starts.
            if (mLinkType == KRNS_LINK) {
                mAudioSender.setSendLink(mLinkMode);
                android.util.Log.e("ljc","mKrnsIP:" + mKrnsIP);
                mVideoSender.setKronosInfo(mKrnsIP,mKrnsPort, mKrnsLssrc,mKrnsRssrc,mKrnsFecLevel);
            }
            mVideoSender.startSend(enableBWE);
            mScreenCapture.startCapture();
            H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
            android.util.Log.e("ljc", "hwEncoder 2.:" + hwEncoder);
            if (hwEncoder != null) {
                hwEncoder.setRecordMP4(false);
            }

        }
    }

    /**
     * Stops capture first so no new frames reach the senders. If audio was sending, it saves the
     * music path, position and played time for a later start, then stops and releases both
     * senders. The state returns to StateRunning, so startScreenLiveInner can run again, as the
     * reset events in onVideoEvent do.
     */
    private void stopScreenLiveInner()
    {
        android.util.Log.e("ljc", "stopScreenLiveInner in");
        if (mScreenCapture != null) {
            mScreenCapture.stopCapture();
            mScreenCapture = null;
        }

        if (mCurrentState ==  State.StateSending) {
            mMusicPath	= mAudioSender.getMusicPath();
            mMusicPos	= mAudioSender.getMusicPos();
            mLastMusicTime	= getMusicTime();
            stopMusic();
            mAudioSender.stopSend();
        }

        if (mVideoSender != null) mVideoSender.stopSend();

        if (mAudioSender != null) {
            mAudioSender.release();
            mAudioSender = null;
        }

        if (mVideoSender != null) {
            mVideoSender.release();
            mVideoSender = null;
        }

        isRecordMP4 = false;
        mCurrentState  = State.StateRunning;
        android.util.Log.e("ljc", "stopScreenLiveInner out");
    }

    public synchronized void  startSendScreenLive(String srvUrl, boolean useHdSurface,
                                                  boolean detectFastServer) {
        android.util.Log.e("ljc",
                "startSendScreenLive call mCurrentState:" + mCurrentState + " this is:" + this);

        if (mCurrentState != State.StateRunning) {
            android.util.Log.e("ljc","state is not correct  mScreenCapture ");
            return;
        }

        screenCapSendStart = true;
        SDKToolkit.setParseUrl(srvUrl);
        android.util.Log.e("ljc","sc send srvUrl:" + srvUrl);
        if ( mServerUrl != srvUrl ) {
            mServerUrl = srvUrl;
        }
        if (mServerUrl.startsWith("krns://")) {
            mServerUrl	= srvUrl ;
            mLinkType = KRNS_LINK;
            mKrnsFecLevel = SDKToolkit.getFEC();
            audioRecordChannel = 2;
            // Link mode 4 when the URL asks for Opus, else 3; it reaches AudioSender.setSendLink
            // in startScreenLiveInner.
            mLinkMode = 1 == SDKToolkit.getOpus() ? 4 : 3;
            audioRecordSampleRate = 48000;
            audioEncodeType = 1;
            mUseAecMode = 1;
            mAudioBitrate = 64000;
            if ( mKronosRoom != null ) {
                android.util.Log.e("ljc","sc mKronosRoom not null mKrnsIP:" + mKrnsIP);
                synchronized (mKrnsStartSyncObj) {
                    if (mKrnsIP != null) {
                        QualityAssurance.setStreamURL(true, mServerUrl, mServerUrl,mKrnsIP + ":" + mKrnsPort + " ssrc:" + mKrnsRssrc, false);
                        startScreenLiveInner();
                    }
                }
            }  else {
                mKrnsSlot = SDKToolkit.getKronosSlot();
                mKrnsRid = SDKToolkit.getKrnsRoomID(srvUrl);
                android.util.Log.e("ljc","sc rid:" + mKrnsRid  + " slot:" + mKrnsSlot);
                KronosStartSendGet();
            }
        } else {
            VideoSender.beginQualityAssurance();
            FastServerSelector.getInstance().initFastServer(mContext);
            FastServerSelector.getInstance().findServer(srvUrl, true);
            FastServerSelector.lastStreamURL = srvUrl;
            mDetectFastServer = detectFastServer;
            rtmpAliveTimestamp = System.currentTimeMillis();
            startScreenLiveInner();
        }
    }


    /**
     * Quality info is submitted before the senders are torn down. Clearing screenCapSendStart
     * makes a later streamInfoCallback start a camera send instead.
     */
    public synchronized void stopSendScreenLive()  {
        android.util.Log.e("ljc", "stopSendScreenLive call mCurrentState:"+mCurrentState);
        SDKToolkit.sdkLogString(3,
                "stopSendScreenLive call mCurrentState:" + mCurrentState);
        VideoSender.submitQualityInfo(true);
        rtmpAliveTimestamp = System.currentTimeMillis();
        stopScreenLiveInner();
        screenCapSendStart = false;
    }

    /**
     * Player for the source clip in cooperative recording; created by startCoorptevate and closed
     * by stopCoorprevate.
     */
    private Mp4Processor mMp4Processor;

    /**
     * Only hands the processor to MediaCamera; mMp4Processor itself is not changed.
     */
    public void setMp4Processor(Mp4Processor mp4Processor) {
        mediaCamera.setMp4Processor(mp4Processor);
    }

    /**
     * Records the facing without touching the camera; switchCameraFacing does the actual rotation.
     * The zoom scale goes back to 1, and a live sender gets no flip for the back camera and mFlip
     * for the front one.
     */
    public void setCameraFacing(int facing)
    {
        if (mCameraFacing == facing)
            return;
        android.util.Log.e("ljc", "current camera faceing:" + facing);
        mCameraFacing = facing;

        mScale = 1.0f;
        if (mVideoSender != null)
        {
            if(mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mVideoSender.setFlip(false);
            } else {
                mVideoSender.setFlip(mFlip);
            }
        }
    }

    public int getCameraFacing() {
        return mCameraFacing;
    }

    public Camera getCamera() {
        return mediaCamera.getCamera();
    }

    public void previewUseSelfScale(boolean use)
    {
        if (mediaCamera != null)
            mediaCamera.setUseSelfScale(use);
    }

    /**
     * Stored for any facing, but pushed to a live sender only while the front camera is in use;
     * startSendInner applies it again to each new front-camera sender.
     */
    public void setFlip(boolean flip)
    {
        if (mFlip == flip)
            return;
        mFlip = flip;

        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
            return;

        if (mVideoSender != null)
            mVideoSender.setFlip(flip);
    }



    public boolean getFlip() {
        return mFlip;
    }

    /**
     * Registered for connectivity changes by startPreview. A new network class reaches a sender
     * only while one exists.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if (mVideoSender != null)
            updateNetworkClass();
    }

    /**
     * Needs a non-null mVideoSender. Only a change is forwarded, and mCurNetworkClass is kept
     * across senders, so a new sender receives the class only when it differs from the last one
     * sent.
     */
    private void updateNetworkClass()
    {
        int networkClass = NetworkUtil.getNetworkClass(mContext);
        android.util.Log.i(TAG, "network class: " + networkClass);
        if (mCurNetworkClass != networkClass) {
            mVideoSender.setNetworkClass(networkClass);
            mCurNetworkClass = networkClass;
        }
    }

    /**
     * When the manager is collected, calls mSenseTime.a() and drops it, and tears down any Kronos
     * room. It also clears the static long-time room flag, which affects every later
     * KronosStartSendGet in the process.
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        if(null != mSenseTime){
            mSenseTime.a();
            mSenseTime = null;
            isUseSenseTime = false;
        }

        if (mKronosRoom != null) {
            android.util.Log.e("ljc", "finalize mKronosRoom unInitRoomManager");
            mKronosRoom.unInitRoomManager();
            mKronosRoom.release();
            mKronosRoom = null;
        }

        mLongTimeRoom = false;
    }

    /**
     * Linear membership test over the camera's preview format list.
     */
    private static boolean supportColorFormat(List<Integer> formats, int format) {
        for (Integer i : formats) {
            if (i == format)
                return true;
        }
        return false;
    }

    /**
     * Chooses the camera preview format and, from API 16 on, the MediaCodec input format, pairing
     * NV21 with semi-planar and YV12 with planar where possible. Example: the camera offers NV21
     * and YV12 but the encoder lacks semi-planar, so the encoder gets planar and the camera
     * switches to YV12. Below API 16 only the camera format is chosen. It runs once, because
     * mInitFormat then turns false.
     */
    @SuppressLint("NewApi")
    private static void initFormat(List<Integer> formats) {
        int encoderFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        boolean useMediaCodec = false;

        if (MEDIA_ENCODER_MIN_VER <= Build.VERSION.SDK_INT)
            useMediaCodec = true;

        if (supportColorFormat(formats, ImageFormat.NV21)) {
            mColorFormat = ImageFormat.NV21;
            if (useMediaCodec) {
                if (H264Encoder.supportColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar))
                    encoderFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                else {
                    encoderFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                    if (supportColorFormat(formats, ImageFormat.YV12))
                        mColorFormat = ImageFormat.YV12;
                }
            }
        } else {
            mColorFormat = ImageFormat.YV12;
            if (useMediaCodec) {
                if (H264Encoder.supportColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar))
                    encoderFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                else
                    encoderFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            }
        }

        if (useMediaCodec)
            H264Encoder.setColorFormat(encoderFormat);

        mInitFormat = false;
    }

    /**
     * On Zego the engine toggles its own beauty; on other links MediaCamera draws the beauty face.
     */
    public void enableBeauty(boolean flag )
    {
        android.util.Log.e("ljc","ljc enableBeauty:"+flag);
        if (mLinkType == ZEGO_LINK)
        {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.enableBeauty(flag);
        } else {
            mediaCamera.setShowBeautyFace(flag);
        }
    }

    /**
     * Beauty (type 0 filter strength, 1 smooth, 2 white) and face-reshape (0 thin, 1 eye enlarge) levels, 0..1; only
     * the Zego engine takes them, other links keep their camera beauty.
     */
    public void setParamBeauty(int type, float value) {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.setNeParamBeauty(type, value);
        }
    }

    public void setParamFaceReshape(int type, float value) {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.setNeParamFaceReshape(type, value);
        }
    }

    /**
     * Static flag, set by loginToLongTimeRoom and read by KronosStartSendGet to mark the room;
     * finalize of any instance clears it.
     */
    private static boolean mLongTimeRoom = false;

    /**
     * Music carried across sender restarts. stopSendInner and stopScreenLiveInner save the path,
     * position and played time here. The next start plays mPendingMusic (a request made while not
     * sending), or else resumes mMusicPath at mMusicPos, and getMusicTime adds mLastMusicTime to
     * the new sender's time.
     */
    private long mMusicPos = 0 ;
    private String mMusicPath = null;
    private int mLastMusicTime = 0;
    private String mPendingMusic = null;

    /**
     * Position saved by pauseMusic for resumeMusic; -1 until the first pause.
     */
    private long mCurMusicPos = -1;
    /**
     * Returns the #EXTINF durations as strings, for example "#EXTINF:10.000," yields "10.000"; the
     * fractional part is optional. The list is created at the #EXTM3U line.
     * Returns null on an I/O error.
     */
    private List<String> parseHLSMetadata(String strFile) {
        List<String> segmentsList = null;
        InputStream is = null;
        try {
            File f = new File(strFile);
            is = new FileInputStream(f);
            BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = "";
            // Takes the first number on the line, so "#EXTINF:9.5,title" gives "9.5".
            String digitRegex="\\d+(\\.\\d+)?";
            Pattern p = Pattern.compile(digitRegex);
            while ((line = r.readLine()) != null) {
                // EXTINF lines before the header are skipped, and a second header starts a new,
                // empty list.
                if (line.equals("#EXTM3U")) {
                    segmentsList = new ArrayList<String>();
                    continue;
                }

                if(line.contains("#EXTINF")) {
                    Matcher matcher = p.matcher(line);
                    if (matcher.find() && segmentsList != null) {
                        segmentsList.add(matcher.group(0));
                    }
                }
            }

            r.close();
            is.close();

            return segmentsList;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves a start time in milliseconds forward to the end of the HLS segment that holds it.
     * Example: durations 10, 10 and 8.5 with start 15000 give running totals of 10000 and then
     * 20000, so the result is 20000. A start on a boundary moves to the next one (10000 gives
     * 20000), a start past the end gives the total of 28500, 0 stays 0, and an unreadable playlist
     * keeps the start.
     */
    private long AdjustStartTime(String m3u8File, long startTime) {
        if (startTime == 0) {
            return 0 ;
        }
       List<String> m3u8Content = parseHLSMetadata(m3u8File);
        if (m3u8Content == null) {
            return startTime;
        }
        long total = 0;
        for (int i = 0; i < m3u8Content.size(); ++i) {
            total += (Float.parseFloat(m3u8Content.get(i)) * 1000);
            if (total > startTime) {
                return total;
            }
        }
        return total;
    }

    public void setWhiteListReqUrl(String url) {
        AdaptConfigMgr.getInstance().setUrlHost(url);
    }

    public void setAudioSpeed(float speed)
    {
        if (mAudioSender != null) {
            mAudioSender.setAudioSpeed(speed);
        }
    }

    public void  setVideoSpeed(float speed) {
        if (mVideoSender != null) {
            mVideoSender.setVideoSpeed(speed);
        }
    }


    public void enableEffect(boolean effect) {
        AdaptConfigMgr.getInstance().SupportMagic();
    }

    public void setFaceDetectTrackDataPath(String trackDataPath) {
    }

    public void setEffectResPath(String effectResPath) {
    }

    /**
     * The file helpers below pass the call to VideoEffect and report success when it returns 0;
     * they do not touch the stream state.
     */
    public boolean createGifWithVideoFile(String video_file, String gif_file)
    {
        return ( VideoEffect.createGifWithVideoFile(video_file, gif_file) == 0 );
    }

    /**
     * Unlike its neighbours, this helper checks all three paths and returns false if any is null.
     */
    public boolean createVideoWithMaskImage(String video_file, String pic_file, String new_video_file)
    {
        if ( video_file != null && pic_file != null && new_video_file != null )
            return ( VideoEffect.createVideoWithMaskImage(video_file, pic_file, new_video_file) == 0 );

        return false;
    }

    public boolean dropMP4FileAudioTrack(String video_file, String new_video_file)
    {
        return ( VideoEffect.dropMP4FileAudioTrack(video_file, new_video_file) == 0 );
    }

    public boolean mixBackgroundMusic(String video_file, String music_file, String new_video_file)
    {
        return ( VideoEffect.mixBackgroundMusic(video_file, music_file, new_video_file) == 0 );
    }

    public boolean mixBackgroundMusicWithVolume(String video_file, int videoVolume, String music_file, int musicVolume
            ,int position, String new_video_file)
    {
        return ( VideoEffect.mixBackgroundMusicWithVolume(video_file, videoVolume, music_file, musicVolume, position, new_video_file) == 0 );
    }

    public boolean mixBackgroundMusicWithVolume3(String video_file, int videoVolume, String music_file, int musicVolume
            ,int position, String new_video_file)
    {
        return ( VideoEffect.mixBackgroundMusicWithVolume3(video_file, videoVolume, music_file, musicVolume, position, new_video_file) == 0 );
    }

    public boolean synthetizeAudioVideoFile(String video_file, String music_file, String new_video_file)
    {
        return ( VideoEffect.synthetizeAudioVideoFile(video_file, music_file, new_video_file) == 0);
    }

    public boolean cropVideoTopAndBottom(String video_file, String mark_png_file, String new_video_file
            , int intentTop,int intentBottom, int indentLeft, int indentRight, int adjustFps, int markX, int markY) {
        return  ( VideoEffect.cropVideoTopAndBottom(video_file, mark_png_file, new_video_file, intentTop,
                intentBottom, indentLeft, indentRight, adjustFps, markX, markY) == 0);
    }

    public boolean optimizeMP4File(String video_file, String new_video_file)
    {
        return ( VideoEffect.optimizeMP4File(video_file, new_video_file) == 0);
    }

    public boolean createVideoThumbs(String video_file, String thumbs_directory, long start, long duration, double fps)
    {
        return ( VideoEffect.createVideoThumbs(video_file, thumbs_directory, start, duration, fps) == 0 );
    }

    public boolean obtainVideoFirstFrame(String video_file, String first_image)
    {
        return ( VideoEffect.obtainVideoFirstFrame(video_file, first_image) == 0 );
    }

    public boolean recodingMediaFile(String video_file, String new_video_file, String trans_format)
    {
        return ( VideoEffect.recodingMediaFile(video_file, new_video_file, trans_format) == 0 );

    }

    public boolean fastRecodingMediaFile(String video_file, long start, long duration, String new_video_file) {
        return VideoEffect.fastRecodingMediaFile(video_file, start, duration, new_video_file) == 0;
    }

    public boolean concatVideoFiles(String[] videoFiles, int filesCount, String new_video) {
        return VideoEffect.concatVideoFiles(videoFiles, filesCount, new_video) == 0;
    }

    public boolean mergeVideoAdjustBitrate(String[] videoFiles, int filesCount, String new_video) {
        return VideoEffect.mergeVideoAdjustBitrate(videoFiles, filesCount, new_video) == 0;
    }

    public boolean transM4a( String audio_file, String m4a_file){
        return VideoEffect.transM4a(audio_file, m4a_file, 0) == 0;
    }

    public boolean transM4a( String audio_file, String m4a_file, int isPCM){
        return VideoEffect.transM4a(audio_file, m4a_file,isPCM) == 0;
    }

    public boolean obtainVideoAnyFrame(String video_file,long start, String image_file){
        return VideoEffect.obtainVideoAnyFrame(video_file, start, image_file) == 0;
    }

    public long getVideoDuration(String video_file) {
        return VideoEffect.getVideoDuration(video_file);
    }

    /**
     * Before the cut, AdjustStartTime aligns the start to a segment end.
     */
    public boolean interceptVod(String vod_url, String m3u8File,long start, long duration, String output_mp4) {
        return VideoEffect.interceptVod(vod_url, AdjustStartTime(m3u8File, start), duration, output_mp4) == 0;
    }

    public boolean videoFilterProcess(String inputFileName, String outputPath, String outputFileName, String filter_name, int value){
        return VideoEffect.videoFilterProcess(inputFileName, outputPath, outputFileName, filter_name, value) == 0;
    }

    public boolean videoInverteProcess(String inputFileName, String outputPath, String outputFileName) {
        return VideoEffect.videoInverteProcess(inputFileName, outputPath, outputFileName) == 0;
    }

    public boolean filterProcessInterrupt(){
        return VideoEffect.filterProcessInterrupt() == 0;
    }


    public boolean transAudio(String input_file, String output_file ) {
        return VideoEffect.transAudio(input_file, output_file) == 0;
    }

    public void setAudioEffectParams(String params) {
        if (mLinkType == ZEGO_LINK)
        {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.setAudioEffectParams(params);
        } else {
            if (mAudioSender != null)
                mAudioSender.setAudioEffectParams(params);
        }
    }


    private boolean mFrontMirror = false;

    /**
     * On Zego the mirror goes straight to the engine and mFrontMirror is not stored. Otherwise the
     * value is inverted at screenCapLevel 11 when mirrorNeedRevert is set, stored for later
     * senders, and applied now only with a front camera and a live sender, inverted again when
     * MediaCamera reports frontRotRevert. Example: true at level 11 with both inversions set is
     * stored as false and applied as true.
     */
    public void setFrontMirror(boolean front_mirror) {
        if (mLinkType == ZEGO_LINK)
        {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.enableSendMirror(front_mirror);
            return;
        } else {
            if ( screenCapLevel == 11 && mirrorNeedRevert ) {
                android.util.Log.e("ljc", "setFrontMirror revert:" + front_mirror);
                front_mirror = !front_mirror;
            }
            android.util.Log.e("ljc", "setFrontMirror:" + front_mirror);
            mFrontMirror = front_mirror;
            if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (mVideoSender != null) {
                    if (mediaCamera.frontRotRevert) {
                        mVideoSender.setFrontMirror(!mFrontMirror);
                        mediaCamera.setFrontMirror(!mFrontMirror);
                    } else {
                        mVideoSender.setFrontMirror(mFrontMirror);
                        mediaCamera.setFrontMirror(mFrontMirror);
                    }
                }
            }
        }
    }

    public void initAdapt(AdaptReqCallback callback) {
        AdaptConfigMgr.getInstance().setContext(mContext).initCache(callback);
    }

    public void openStrictlySoftCodec() {
        AdaptConfigMgr.getInstance().setStrictSoftCodec(true);
    }

    /**
     * The zoom and focus calls below go to MediaCamera, which owns the preview camera in the GL
     * paths.
     */
    public int handleZoom(boolean iszoomin) {
        return mediaCamera.handleZoom(iszoomin);
    }

    public int getMaxZoomRate() {
        return mediaCamera.getMaxZoomRate();
    }

    public float getFingerSpacing(float x1, float y1, float x2, float y2) {
        return mediaCamera.getFingerSpacing(x1, y1, x2, y2);
    }

    public void handleFocusMetering(int screenW, int screenH, int x, int y) {
        mediaCamera.handleFocusMetering(screenW, screenH, x, y);
    }

    /**
     * Opens mCamera directly, the non-GL path. Sizes are sorted by width and the smallest that
     * holds 640x368 in landscape is picked. Example: sizes 320x240, 640x480 and 1280x720 give
     * 640x480; if none fits, the widest size is used. The format is read back from the camera
     * afterwards, so mPreviewFormat holds what the camera accepted.
     */
    private void initCamera()
    {
        mCamera = Camera.open(mCameraFacing);
        Camera.Parameters params =  mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        Collections.sort(sizes, new SizeWidthComparator()); //从小到大
        int standardSizePos = -1;

        //首先挑选比 368 * 640 更大的最小值
        for (int i=0;i<sizes.size();i++) {
            Camera.Size size = sizes.get(i);
            // Preview sizes are landscape, so height is compared with VIDEO_WIDTH and width with
            // VIDEO_HEIGHT.
            if (size.height >= VIDEO_WIDTH && size.width >= VIDEO_HEIGHT) {
                standardSizePos = i;
                break;
            }
        }

        android.util.Log.i(TAG, "standardSizePos: " + standardSizePos);

        // 当没有比 368 * 640 更大时，选择支持的最大分辨率尺寸
        Camera.Size chosenSize;
        if (-1 != standardSizePos)
            chosenSize = sizes.get(standardSizePos);
        else
            chosenSize = sizes.get(sizes.size() - 1);

        if (chosenSize != null)
            android.util.Log.i(TAG,"chosenSize.width: " + chosenSize.width + " chosenSize.height: " + chosenSize.height);


        params.setPreviewSize(chosenSize.width, chosenSize.height);
        mPreviewWidth = chosenSize.width;
        mPreviewHeight = chosenSize.height;
        if (mInitFormat) {
            List<Integer> formats = params.getSupportedPreviewFormats();
            android.util.Log.i(TAG, "supported preview format:");
            for (Integer k : formats)
                traceImageFormat(k);
            initFormat(formats);
        }
        params.setPreviewFormat(mColorFormat);
        mCamera.setParameters(params);
        // Turns the landscape sensor image upright for portrait display.
        mCamera.setDisplayOrientation(90);
        mPreviewFormat = mCamera.getParameters().getPreviewFormat();
        android.util.Log.i(TAG, "current preview format:");
        traceImageFormat(mPreviewFormat);
    }


    /**
     * Sets up MediaCamera for a GLSurfaceView target without surface encoding and keeps the
     * preview size it chose; the size request comes from AdaptFeature.
     */
    @SuppressLint("NewApi")
    public void init_view(GLSurfaceView view) {
        screenCapLevel = 0; //camera don't use screen cap level.
        AdaptConfigMgr.getInstance().enableDspMode(isDSPMode);
        mediaCamera.setIsSurfaceEncode(false);
        int w = AdaptFeature.getInstance().GetPreviewWH()[0];
        int h = AdaptFeature.getInstance().GetPreviewWH()[1];
        mGLSurfaceView = view;
        mediaCamera.setContext(mContext);
        mediaCamera.setEventListener(this);
        mediaCamera.init(w,h,mCameraFacing,mGLSurfaceView,null,0,0);
        mPreviewWidth = mediaCamera.getPreview_width();
        mPreviewHeight = mediaCamera.getPreview_height();
        android.util.Log.e(TAG,"camera init end");
    }

    /** The preview surface without surface encoding. */
    public void initView(Surface view, int sw, int sh) {
        init_view(view, sw, sh, false);
    }

    /** Sets the Zego link's audio communication mode. */
    public void setZegoCommunicationMode(int mode) {
        ZegoFactory.getZegoWrapper(ZEGO_LINK).setCommunicationMode(mode);
    }

    /** Whether the device allows the beauty feature of type: 4 the face beauty, else the filters. */
    public boolean isSupport(int type) {
        IAdaptHelper helper = AdaptConfigMgr.getInstance().getAdaptHelper();
        return type == 4 ? helper.isSupportSTBeauty() : helper.isSupportVideoFilter();
    }

    /**
     * Surface target variant. With useOpt on API 18 or later, and adapt support for both hard
     * coding and beauty, frames are encoded from the surface and screenCapLevel becomes 11;
     * otherwise it is 0. It sends QualityAssurance a device string such as "|MODEL|SDK|1" (1 when
     * the requested preview width is 1280) plus the white list, and keeps the surface size for a
     * later startPreview_gl re-init.
     */
    public void init_view(Surface view, int sw, int sh, boolean useOpt)
    {
        AdaptConfigMgr.getInstance().enableDspMode(isDSPMode);
        String adaptString = "";
        int w = AdaptFeature.getInstance().GetPreviewWH()[0];
        int h = AdaptFeature.getInstance().GetPreviewWH()[1];
        adaptString += ("|" + Build.MODEL + "|" + Build.VERSION.SDK_INT +  "|");
        adaptString += (w == 1280) ? "1": "0";

        mGLSurface = view;
        mediaCamera.setContext(mContext);
        mediaCamera.setEventListener(this);

        int INIT_FLAG	= 0;
        // Bit 1 is set in every call; the five-argument variant adds 8 and 4 based on adapt
        // support.
        INIT_FLAG |= 1;
        if (useOpt
                && (Build.VERSION.SDK_INT >= 18)
                && AdaptConfigMgr.getInstance().SupportHardcode()
                && AdaptConfigMgr.getInstance().SupportBeauty())
        {
            screenCapLevel = 11; //camera use screen cap level hd mode.
            mediaCamera.setIsSurfaceEncode(true);
        } else {
            screenCapLevel = 0; //camera don't use screen cap level.
            mediaCamera.setIsSurfaceEncode(false);
        }
        mSenseTime.a(INIT_FLAG);
        mediaCamera.setSenseTime(mSenseTime);
        QualityAssurance.setAdaptString(adaptString + AdaptConfigMgr.getInstance().getWhiteListString());
        surfaceWidth = sw;
        surfaceHeight = sh;
        mediaCamera.setSTRecordFlag(false);
        mediaCamera.init(w,h,mCameraFacing,null,view,sw, sh);
        mPreviewWidth = mediaCamera.getPreview_width();
        mPreviewHeight = mediaCamera.getPreview_height();
        android.util.Log.e(TAG,"camera init end");
    }

    /**
     * Like the four-argument form, but surface encoding also needs isUseSTForRecord, record codec
     * type 1, and support for face beauty or filters. Bit 8 is added for face beauty and bit 4 for
     * filters before the flags go to mSenseTime.a. The ST record flag is set before
     * MediaCamera.init.
     */
    public void init_view(Surface view, int sw, int sh, boolean useOpt,boolean isUseSTForRecord) {
        mediaCamera.setSTRecordFlag(isUseSTForRecord);

        AdaptConfigMgr.getInstance().enableDspMode(isDSPMode);
        String adaptString = "";
        int w = AdaptFeature.getInstance().GetPreviewWH()[0];
        int h = AdaptFeature.getInstance().GetPreviewWH()[1];
        adaptString += ("|" + Build.MODEL + "|" + Build.VERSION.SDK_INT +  "|");
        adaptString += (w == 1280) ? "1": "0";

        mGLSurface = view;
        mediaCamera.setContext(mContext);
        mediaCamera.setEventListener(this);

        int INIT_FLAG	= 0;
        INIT_FLAG |= 1;
        IAdaptHelper adaptHelper = AdaptConfigMgr.getInstance().getAdaptHelper();


        if (isUseSTForRecord && useOpt
                && (Build.VERSION.SDK_INT >= 18)
                && adaptHelper.getRecordCodecType() == 1
                && (adaptHelper.isSupportSTBeauty()
                || adaptHelper.isSupportVideoFilter()))

        {
            screenCapLevel = 11; //camera use screen cap level hd mode.
            mediaCamera.setIsSurfaceEncode(true);
            if (adaptHelper.isSupportSTBeauty()) {
                INIT_FLAG |= 8;
            }
            if (adaptHelper.isSupportVideoFilter()) {
                INIT_FLAG |= 4;
            }
        } else {
            screenCapLevel = 0; //camera don't use screen cap level.
            mediaCamera.setIsSurfaceEncode(false);
        }
        mSenseTime.a(INIT_FLAG);
        mediaCamera.setSenseTime(mSenseTime);
        QualityAssurance.setAdaptString(adaptString + AdaptConfigMgr.getInstance().getWhiteListString());
        surfaceWidth = sw;
        surfaceHeight = sh;
        mediaCamera.init(w,h,mCameraFacing,null,view,sw, sh);
        mPreviewWidth = mediaCamera.getPreview_width();
        mPreviewHeight = mediaCamera.getPreview_height();
        android.util.Log.e(TAG,"camera init end");
    }


    /**
     * Opens MediaCamera's camera again if it was released, for example by stopPreview_gl, using
     * the stored targets and size; then starts it and gives a live sender the real preview and
     * picture sizes. Returns without starting if no camera could be opened.
     */
    private void startPreview_gl() {
        if (mediaCamera.getCamera() == null) {
            mediaCamera.setContext(mContext);
            int w = AdaptFeature.getInstance().GetPreviewWH()[0];
            int h = AdaptFeature.getInstance().GetPreviewWH()[1];
            mediaCamera.setEventListener(this);
            mediaCamera.init(w,h,mCameraFacing,mGLSurfaceView,mGLSurface, surfaceWidth,surfaceHeight);
            mediaCamera.setShowBeautyFace(true);
        }

        if (mediaCamera.getCamera() == null) return;

        mediaCamera.start();
        int pic_height = mediaCamera.getPic_height();
        int pic_width  = mediaCamera.getPic_width();
       
        mPreviewWidth	= mediaCamera.getPreview_width();
        mPreviewHeight	= mediaCamera.getPreview_height();
        mPreviewFormat  = mediaCamera.getCameraPreviewFormat();
        // The sender's facing comes from the sensor degree: 90 counts as back and 270 as front,
        // and any other degree keeps the requested facing.
        int cameraFacing = mCameraFacing;
        if(mediaCamera.getCamera_info_degree() == 90){
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }else if(mediaCamera.getCamera_info_degree() == 270){
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        if (mVideoSender != null)
            mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, pic_width,
                    pic_height , mPreviewFormat, cameraFacing, screenCapLevel, mEnableHd, mLinkUseAudioOnly);

        android.util.Log.e("ljc", "!!!!!mPreviewFormat:"+mPreviewFormat);
    }

    /**
     * Stops and releases the camera and its drawing surface; startPreview_gl sees the null camera
     * and rebuilds it.
     */
    private void stopPreview_gl() {
        mediaCamera.stop();
        mediaCamera.release();
        mediaCamera.releaseSurfaceDraw();
    }


    /**
     * Direct-camera preview using initCamera; frames arrive in PreviewCallback, and a live sender
     * is told to encode at 368x640.
     */
    private void startPreview_i() {
        initCamera();
        int cameraFacing = mCameraFacing;
        if(mediaCamera.getCamera_info_degree() == 90){
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }else if(mediaCamera.getCamera_info_degree() == 270){
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        if (mVideoSender != null)
            mVideoSender. setPreviewParams(mPreviewWidth, mPreviewHeight, VIDEO_WIDTH,
                    VIDEO_HEIGHT , mPreviewFormat, cameraFacing, screenCapLevel, mEnableHd, mLinkUseAudioOnly);

        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.startPreview();
    }

    /**
     * Registers for connectivity changes, starts the GL preview and enters StateRunning; a second
     * call while previewing does nothing. A Kronos start deferred by streamInfoCallback runs here,
     * under the same lock as the other Kronos starts. surfaceHolder is kept for changeVideoCommon
     * and may be null, as startCoorptevate passes.
     */
    public void startPreview(SurfaceHolder  surfaceHolder) {
        if (!isPreviewing) {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            mContext.registerReceiver(this, filter);
            mSurfaceHolder = surfaceHolder;
            startPreview_gl();
            mCurrentState = State.StateRunning;
            rtmpAliveTimestamp = System.currentTimeMillis();
            isPreviewing	= true;
            if(pendingStartInPreview) {
                android.util.Log.e("ljc", "pendingStartInPreview startSendInner");
                pendingStartInPreview = false;
                synchronized (mKrnsStartSyncObj) {
                    startSendInner(mServerUrl);
                }
            }
        }
    }

    /**
     * Records to a local MP4 with fast-server detection off, and gives the picture path to
     * MediaCamera. Like any startSendInner call, it needs StateRunning from startPreview.
     */
    public void startRecord(String mp4Path, String picPath) {
        isRecordMP4		= true;
        android.util.Log.e("ljc", "mp4Path:" + mp4Path);
        mDetectFastServer = false;
        mediaCamera.setPicPath(picPath);
        rtmpAliveTimestamp = System.currentTimeMillis();
        startRecordInner(mp4Path, picPath);
    }

    /**
     * Like startRecord but without a picture path. enableCoorprevate switches MediaCamera to
     * cooperative mode, and isCoorprevate lets event 126 resume the source.
     */
    public void startCoorptevateRecord(String mp4Path, boolean enableCoorprevate) {

        isCoorprevate = enableCoorprevate;
        isRecordMP4		= true;
        android.util.Log.e("ljc", "mp4Path:" + mp4Path);
        mDetectFastServer = false;
        if(enableCoorprevate)
            mediaCamera.EnableCoorprivate();
        rtmpAliveTimestamp = System.currentTimeMillis();
        startRecordInner(mp4Path, null);
    }

    public void setCoorprevateSpeed(float speed) {
        if(mMp4Processor != null)
            mMp4Processor.SetSpeed(speed);
    }

    public int getCoorpervateCurruntPosition(){
        if(mMp4Processor != null)
            return mMp4Processor.getCurrentPosition();
        else return 0;
    }

    /**
     * Cooperative recording is active; event 126 resumes the source only while this is set, and
     * onMp4Close clears it.
     */
    private boolean isCoorprevate = false;

    /**
     * Reads the system media_codecs.xml and returns true if any MediaCodec entry's first attribute
     * names a codec starting with "OMX." but not "OMX.google.". An error while opening or parsing
     * keeps the result found so far, which starts as false.
     */
    private static boolean isSupportMediaCodec()
    {
        File file = new File("/system/etc/media_codecs.xml");
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (Exception e) {
        }
        if (in == null) {
            android.util.Log.i("xp", "in == null");
        } else {
            android.util.Log.i("xp", "in != null");
        }

        boolean isHardcode = false;

        try {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = pullFactory.newPullParser();
            xmlPullParser.setInput(in, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = xmlPullParser.getName();

                if (eventType == XmlPullParser.START_TAG) {

                    if ("MediaCodec".equals(tagName)) {

                        String componentName = xmlPullParser.getAttributeValue(0);

                        android.util.Log.i("xp", componentName);
                        if (componentName.startsWith("OMX.") && !componentName.startsWith("OMX.google.")) {//硬件编解码器
                            isHardcode = true;
                        }
                    }
                }

                eventType = xmlPullParser.next();
            }


        } catch (Exception e) {
        }
        return isHardcode;
    }

   /**
    * Checks the cached adapt data: the stored JSON must hold encParamTab.coorprevateMode equal to
    * 1, the stored hard-encoder flag must be 1, and the API level must be at least 19. The "Null"
    * default is not valid JSON, so a device without cached data gets false, as does one with a
    * missing key.
    */
   public static boolean isSupprotCoorptevate(Context context) {
       SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_CACHE, 0);
       String json_ext = sharedPreferences.getString(KEY_SDK_JSON_PARAM_STRING, "Null");
       int hardEncoder = sharedPreferences.getInt(KEY_HARDCODE_INT, 0);

       try {
           // 初始化一个 JSONObject 对象
           JSONObject jObject = new JSONObject(json_ext);
           //调用 getJSONObject 方法获得对应 JSONObject 对象
           JSONObject object = jObject.getJSONObject(KEY_SDK_EXT_JSON_LEV_1_VIDEO_ENC_PARAM_TABLE_JSON);

           return (object.getInt(KEY_SDK_COORPERVATE) == 1) && hardEncoder == 1 && Build.VERSION.SDK_INT >= 19;
       } catch (JSONException e) {
           e.printStackTrace();
           return false;
       }
   }

    /**
     * Starts recording alongside an MP4 source. A running session is stopped first, and the
     * processor is created once per session and tied to MediaCamera; the source path is applied
     * only when a new processor is made. The camera is set to 30 fps and the front facing before
     * init_view with surface encoding and startPreview, and effects and mirroring are applied
     * after the preview starts.
     */
    public void startCoorptevate(String mp4SoucePath, Surface surface, int widht, int height, String meishePath){
        if (isStartCoorprevate) {
            stopCoorprevate();
        }
        isCoorprevate = true;
        isStartCoorprevate = true;

        if(mMp4Processor == null) {
            mMp4Processor =  new Mp4Processor(mContext);
            mMp4Processor.SetCloseListener(this);
            mMp4Processor.addObserver(mediaCamera);
            mMp4Processor.setInputPath(mp4SoucePath);
        }
       // Layout mode read later by applyDefaultSize to pick the cooperative encode size.
       mCoorPrevate = mMp4Processor.GetCoorprivateMode();

       if (mediaCamera == null)
           return;
       setMp4Processor(mMp4Processor);
       mediaCamera.EnableCoorprivate();
       setCameraFrameRate(30);
       setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
       init_view(surface, widht, height, true, true);
       startPreview(null);
       enableNvsEffect(true, meishePath);
       setFrontMirror(true);
    }

    public void coorprevateSeekTo(int ms) {
        if (mMp4Processor != null) {
            mMp4Processor.SeekTo(ms);
        }
    }

    /**
     * Pauses the source so it holds its place, then stops the recording send.
     */
    public void stopCoorprevateRecord() {
        if (mMp4Processor != null) {
            mMp4Processor.Pause();
        }
        stopRecord();
    }

    /**
     * Starts the senders through startSendInner and, if they were built, starts the MP4 audio at
     * once, since no network event comes before a local file. Pending music starts at mMusicPos,
     * saved music resumes at its position, and the state becomes StateSending.
     */
    private void startRecordInner( String mp4Path, String picPath )
    {
        startSendInner(mp4Path);
        // startSendInner returns early outside StateRunning or without a camera; in those cases
        // mAudioSender stays null after a prior stopSendInner.
        if (mAudioSender == null)
            return;


        mAudioSender.setSendMP4();
        mAudioSender.setAudioParams(16, audioRecordChannel, audioRecordSampleRate);
        mAudioSender.setEnableSpeechEngine(isSpeechEngine);
        mAudioSender.startSend(2, mUseAecMode, mAudioBitrate);

        if (mPendingMusic != null) {
            mLastMusicTime	= 0;
            mAudioSender.playMusic(mPendingMusic, mMusicPos);
            mPendingMusic = null;
            mMusicPath	= null;
            mMusicPos	= 0;
        } else if (mMusicPath != null && 0 <= mMusicPos) {
            mAudioSender.playMusic(mMusicPath, mMusicPos);
            mMusicPath	= null;
            mMusicPos	= 0;
        }

        mCurrentState = State.StateSending;
    }

    public void stopRecord() {
        stopSend();
        isRecordMP4 = false;
    }

    /**
     * Closes the source and clears both cooperative flags, then stops the preview and the send;
     * stopRecord also clears isRecordMP4.
     */
    public void stopCoorprevate() {
        if (mMp4Processor != null ) {
            mMp4Processor.close();
        }
        mMp4Processor = null;
        isCoorprevate = false;
        isStartCoorprevate = false;
        stopPreview();
        stopSend();
        stopRecord();
    }

    /**
     * Takes a server reply of the form {"dm_error":0,"addr":[{"addr":URL}]} and restarts the send
     * at the first address. A non-zero dm_error logs error_msg and keeps the current send; empty
     * input, no address or bad JSON change nothing. The new send goes straight to startSendInner,
     * so the link settings from the previous startSend stay in place.
     */
    public void setSwitchUrlMessage(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        try {
            JSONObject jObject = new JSONObject(msg);
            if (0 != jObject.getInt("dm_error" )) {
                String errorMsg = jObject.getString("error_msg");
                android.util.Log.e("tricker", errorMsg);
                return;
            }
            JSONArray jArray = jObject.getJSONArray("addr");
            if (jArray != null && jArray.length() > 0) {
                String newUrl = jArray.getJSONObject(0).getString("addr");
                if (!TextUtils.isEmpty(newUrl)) {
                    stopSend();
                    startSendInner(newUrl);
                }
            }
        } catch (JSONException e) {
           e.printStackTrace();
        }
    }

    /**
     * Kronos links only, with a live sender. With false, the timer task is scheduled with 1000 and
     * the camera preview stops unless this is an FM room. With true, the default size for the
     * device HD level is restored, non-FM rooms restart the preview, and the timer is cancelled.
     */
    public void changeVideoCommon(boolean videoSenderCommon) {
        android.util.Log.e("lzq", "changeVideoCommon");
        if (mVideoSender != null) {
            if (mLinkType != KRNS_LINK) {
                android.util.Log.e("lzq", "MUST KRNS_LINK !!!!!!");
                return;
            }

            android.util.Log.e("lzq", "changeVideoCommon");
            if (taskSenderH264 == null) {
                taskSenderH264 = new TaskSenderH264(mVideoSender);
            }

            if (!videoSenderCommon) {
                if (mKrnsKnFM == 0 && mSurfaceHolder != null) {
                    stopPreview();
                }
                TimeManager.getInstance().startTimerTask(taskSenderH264,1000);
            } else {
                int hdLevel = AdaptConfigMgr.getInstance().SupportHDLevel();
                applyDefaultSize(hdLevel);

                if (mKrnsKnFM == 0) {
                    startPreview(mSurfaceHolder);
                }
                TimeManager.getInstance().stopTimerTask(taskSenderH264);
                taskSenderH264 = null;
            }

        }
    }

    /**
     * Used for FM rooms: a TaskSenderH264 bound to the current sender runs on TimeManager with
     * 200. stopFakeSendData cancels it and drops the task, so the next start binds a new sender.
     */
    private void startFakeSendData() {
        if (taskSenderH264 == null) {
            taskSenderH264 = new TaskSenderH264(mVideoSender);
        }
        TimeManager.getInstance().startTimerTask(taskSenderH264,200);
    }

    private void stopFakeSendData() {
        TimeManager.getInstance().stopTimerTask(taskSenderH264);
        taskSenderH264 = null;
    }

    /**
     * Entry point for a camera push. SDKToolkit parses the URL first; the link path and scheme
     * then choose the branch and its audio settings, and each branch records mLinkType so later
     * calls are routed correctly. Zego takes over the preview and publishes; krns starts at once
     * only with a known address; other URLs start directly through startSendInner, which needs
     * StateRunning from startPreview.
     */
    public synchronized void startSend(String srvUrl , boolean detectFastServer) {

        if (TextUtils.isEmpty(srvUrl)) {
            android.util.Log.e("startSend", "The url is null!");
            return;
        }

        android.util.Log.e("ljc", "startSend url:"+srvUrl);
        LogcatHelper.getInstance(SDKToolkit.getApplicationContext()).addLogString(
                "startSend url:"+srvUrl);
        SDKToolkit.setParseUrl(srvUrl);
        mlinkPath = SDKToolkit.getLinkPath();
        isSpeechEngine = SDKToolkit.getEnableSpeechEngine();

        if (mlinkPath > 0)
        {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            // Only the part before "?" names the stream; SDKToolkit extracts from it the two ids
            // used below.
            String[] result = srvUrl.split("\\?");
            String roomIdIndex = SDKToolkit.getStreamId(result[0]);
            String linkTypeIndex = SDKToolkit.getRoomId(result[0]);

            String forwardUrl = SDKToolkit.getForwardUrl();
            if (!TextUtils.isEmpty(forwardUrl)) {
                // "{liveid}" in the decoded forward URL becomes the room id, so a forward URL
                // ending in /{liveid} with id 123 ends in /123.
                String decodeUrl = URLDecoder.decode(forwardUrl);
                // 需要替换{liveid}
                forwardUrl = decodeUrl.replace("{liveid}", roomIdIndex);
                zegoSaber.setForwardUrl(forwardUrl);
            }
            else
            {
                zegoSaber.setForwardUrl("");
            }

            zegoSaber.setOriginUrl(srvUrl);

            float alScale = SDKToolkit.getAlScale();
            zegoSaber.setAlScale(alScale);

            int aacType = SDKToolkit.getAACType();
            zegoSaber.setAACType(aacType);

            int aacBitrate = SDKToolkit.getAACBitrate();
            zegoSaber.setAACBitrate(aacBitrate);
            if (mlinkPath == 2) {
                int w = SDKToolkit.getTargetWidth();
                int h = SDKToolkit.getTargetHeight();
                int bitRate = SDKToolkit.getBitrate();
                int fps = SDKToolkit.getFps();
                zegoSaber.setVideoParam(w, h, bitRate, fps);
            }
            zegoSaber.initSDK(mContext, mlinkPath);
            if (isAudioMute)
                zegoSaber.setPublishMute(isAudioMute);

            // With a Surface preview, the own camera is stopped and released before the engine is
            // given the same surface. The engine camera is switched once when the stored facing is
            // not front, and the stored picture and mirror settings are applied to it.
            if (mGLSurface != null) {
                stopPreview();
                this.mediaCamera.finalRelease();
                // set mix bg
                zegoSaber.setMixBGImg(URLDecoder.decode(SDKToolkit.getMixBGImg()));
                if (mCameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) // == rear camera
                {
                    zegoSaber.switchCamera();
                }
                //设置直播水印图片
                if(mNeedSendPic)
                {
                    zegoSaber.setSendPicture(mNeedSendPic, mSendPicPath, mSendPicPathHL);
                }
                zegoSaber.setPreviewView(mGLSurface);
                zegoSaber.startPreview();
                zegoSaber.enableSendMirror(mFrontMirror);
            }

            // Example: link type "mlinkm" with id 123 gives stream "s-mlinkm-123" and a login to
            // room "#m-123"; any other link type publishes the stream without a room login.
            mZegoStreamID = "s-" + linkTypeIndex + "-" + roomIdIndex;
            ZegoLog.i("LinkType: " + linkTypeIndex + " RoomId: " + roomIdIndex);
            if (linkTypeIndex.equals("mlinkm"))
            {
                mZegoRoomID = "#m-" + roomIdIndex;
                zegoSaber.loginRoom(mZegoRoomID, mZegoStreamID, 1);
            } else {
                zegoSaber.startPublish(mZegoStreamID);
            }

            mLinkType = ZEGO_LINK;
            zegoSaber.setPublisherEventCallback(this);
        }
        else if (srvUrl.startsWith("krns://")) {
            // Kronos audio profile: stereo at 48000 Hz, encode type 1, AEC mode 1 and 64000 bps,
            // with link mode 4 for Opus, else 3.
            mServerUrl	= srvUrl ;
            mLinkType = KRNS_LINK;
            mKrnsFecLevel = SDKToolkit.getFEC();
            audioRecordChannel = 2;
            mLinkMode = 1 == SDKToolkit.getOpus() ? 4 : 3;
            audioRecordSampleRate = 48000;
            audioEncodeType = 1;
            mUseAecMode = 1;
            mAudioBitrate = 64000;
            if ( mKronosRoom != null ) {
                android.util.Log.e("ljc","mKronosRoom not null mKrnsIP:" + mKrnsIP);
                synchronized (mKrnsStartSyncObj) {
                    if (mKrnsIP != null) {
                        QualityAssurance.setStreamURL(true, mServerUrl, mServerUrl, mKrnsIP + ":" + mKrnsPort + " ssrc:" + mKrnsRssrc, false);
                        startSendInner(mServerUrl);
                    }
                }
            }  else {
                mKrnsSlot = SDKToolkit.getKronosSlot();
                mKrnsRid = SDKToolkit.getKrnsRoomID(srvUrl);
                mKrnsKnFM = SDKToolkit.getIntValue(1000);
                android.util.Log.e("ljc","rid:" + mKrnsRid  + " slot:" + mKrnsSlot);
                if (mNeedSendPic)
                    mediaCamera.setSendPicture(mNeedSendPic, mSendPicPath, mSendPicPathHL);
                // A positive slot forces the URL's target size and bitrate; the bitrate is
                // multiplied by 1024, so 800 becomes 819200.
                if (mKrnsSlot > 0) {
                    useForceEncParam = true;
                    forceEncWidth = SDKToolkit.getTargetWidth();
                    forceEncHeight = SDKToolkit.getTargetHeight();
                    forceEncBitrate = SDKToolkit.getBitrate() * 1024;
                }
                // An FM room needs no camera. The audio bitrate goes up to 192000, a 720x1080 YV12
                // preview is assumed if no preview ran, and StateRunning lets startSendInner go
                // ahead.
                if (mKrnsKnFM != 0) {
                    mAudioBitrate = 192000;
                    android.util.Log.e("lzq", "Kronos FM room.");
                    mCurrentState = State.StateRunning;
                    if (mPreviewWidth == 0) {
                        mPreviewWidth = 720;
                        mPreviewHeight = 1080;
                        mPreviewFormat = ImageFormat.YV12;
                    }
                }
                KronosStartSendGet();
            }
        }
        else {
            audioRecordChannel = 2;
            mLinkMode = 0;
            audioRecordSampleRate = 44100;
            mAudioBitrate = 64000;
            // Audio-only: AAC types 1 and 2 keep encode type 0, any other type switches to 1, and
            // the URL's AAC bitrate replaces the default.
            if (mLinkUseAudioOnly) {
                int aacType = SDKToolkit.getAACType();
                int aacBitrate = SDKToolkit.getAACBitrate();
                if (aacType != 1 && aacType != 2) {
                    audioEncodeType = 1;
                }
                else {
                    audioEncodeType = 0;
                }
                mAudioBitrate = aacBitrate;
            }

            mLinkType = DEFAULT_LINK;
            if (srvUrl.startsWith("http://")) {
                mLinkType = PW_LINK;
                // Except for "mlinkm" URLs, the http link forces the URL's size and bitrate.
                if (!srvUrl.contains("mlinkm")) {
                    useForceEncParam = true;
                    forceEncWidth = SDKToolkit.getTargetWidth();
                    forceEncHeight = SDKToolkit.getTargetHeight();
                    forceEncBitrate = SDKToolkit.getBitrate() * 1024;
                }
            }

            int index = srvUrl.indexOf("?");
            String finalUrl = srvUrl;

            VideoSender.beginQualityAssurance();
            FastServerSelector.getInstance().initFastServer(mContext);
            FastServerSelector.getInstance().findServer(finalUrl,true);
            FastServerSelector.lastStreamURL = finalUrl;
            // If the URL parses, its optimise flag overrides the caller's detectFastServer for
            // this start. Afterwards the flag is read again, or reset to false, so the caller's
            // value does not carry over to the next start.
            if (SDKToolkit.setParseUrl(srvUrl)) { //get parm
                mDetectFastServer = SDKToolkit.getNeedOptimize();
                android.util.Log.e("ljc", "url getNeedOptimize:" +mDetectFastServer);
            } else {
                mDetectFastServer = detectFastServer;
            }
            rtmpAliveTimestamp = System.currentTimeMillis();
            startSendInner(finalUrl);
            if (SDKToolkit.setParseUrl(srvUrl)) { //get parm
                mDetectFastServer = SDKToolkit.getNeedOptimize();
                android.util.Log.e("ljc", "url getNeedOptimize:"+mDetectFastServer);
            } else {
                mDetectFastServer = false;
            }
        }
    }

    private int dstWidth = 0;
    private int dstHeight = 0;

    /**
     * Sets dstWidth and dstHeight from a level between 0 and 2; any other level throws on the
     * table lookup. Live gives 368x640, 448x800 or 576x1024; MP4 gives 368x640, or 544x960 for
     * both HD levels. A cooperative layout picks its own size and returns before the level reaches
     * QualityAssurance.
     */
    private void applyDefaultSize(int level) {
        int realWidthTab[] = {VIDEO_WIDTH, HD_VIDEO_WIDTH, HD_VIDEO_WIDTH2};
        int realHeightTab[] = { VIDEO_HEIGHT, HD_VIDEO_HEIGHT, HD_VIDEO_HEIGHT2};
        int realRecWidthTab[] = { VIDEO_WIDTH, HD_VIDEO_REC_WIDTH, HD_VIDEO_REC_WIDTH};
        int realRecHeightTab[] = { VIDEO_HEIGHT, HD_VIDEO_REC_HEIGHT, HD_VIDEO_REC_HEIGHT};
        if (isRecordMP4) {
            if(mCoorPrevate == Mp4Processor.CoorPrevate.FirstVertical) {
                dstWidth = VIDEO_COORPERATE_SHOOTING_WIDTH;
                dstHeight = VIDEO_COORPERATE_SHOOTING_HEIGHT;
                return;
            }
            else if(mCoorPrevate == Mp4Processor.CoorPrevate.FirstHorizental){
                dstWidth = VIDEO_COORPERATE_SHOOTING_HEIGHT;
                dstHeight = VIDEO_COORPERATE_SHOOTING_WIDTH;
                return;
            }
            else if(mCoorPrevate == Mp4Processor.CoorPrevate.TwiceHorizental){
                dstWidth = VIDEO_COORPERATE_SHOOTING_HEIGHT * 2;
                dstHeight = VIDEO_COORPERATE_SHOOTING_WIDTH;
                return;
            }
            else {
                dstWidth = realRecWidthTab[level];
                dstHeight = realRecHeightTab[level];
            }
        } else {
            dstWidth = realWidthTab[level];
            dstHeight = realHeightTab[level];
        }
        QualityAssurance.setPushResolutionLevel(level);
    }

    /**
     * Bitrate for a level between 0 and 2. Live uses 1024000, 1444800 or 1536000, and 819200 at
     * level 0 when hard coding is unsupported. MP4 uses 2048000 or 3072000, or 3145728 or 4194304
     * with HD on. Example: recording at level 1 with HD gives 4194304.
     */
    private int getDefaultBitrate(int level) {
        int showBitrateTab[] = {1024000, 1444800, 1536000};
        int shortVideoBitrateTab[] = {2048000, 3072000, 3072000};
        int shortVideoHDBitrateTab[] = {3145728, 4194304, 4194304};
        int finalBitRate = showBitrateTab[0];
        if (isRecordMP4) {
            if (mEnableHd) {
                finalBitRate = shortVideoHDBitrateTab[level];
            } else {
                finalBitRate = shortVideoBitrateTab[level];
            }
        } else {
            finalBitRate = showBitrateTab[level];
            if(level == 0 && !AdaptConfigMgr.getInstance().SupportHardcode()) {
                finalBitRate = 2*400 * 1024;
            }
        }
        return finalBitRate;
    }

    /**
     * Looks for an enabled adapt-config entry: the short-video one when recording without HD, the
     * show one for live. If found, it replaces the size, fps, bitrate, I-interval and BWE window
     * and returns true. Unless both entries are missing, resolution level 2 is reported even when
     * neither entry is enabled.
     */
    private boolean ApplyForceVideoParam() {
        resetForceEncParam();
        boolean isForceUsed = false;
        VideoEncParams showParam = AdaptConfigMgr.getInstance().
                getVideoEncParam(Keys.ENC_PARAM_TYPE_.ENC_PARAM_TYPE_SHOW);
        VideoEncParams shortVideoParam = AdaptConfigMgr.getInstance().
                getVideoEncParam(Keys.ENC_PARAM_TYPE_.ENC_PARAM_TYPE_SHORT_VIDEO);
        VideoEncParams finalParam = null;
        if (showParam == null && shortVideoParam ==null)
            return isForceUsed;
        if (isRecordMP4) {
            if (!mEnableHd && shortVideoParam != null && shortVideoParam.getEnableStatus()) {
                finalParam = shortVideoParam;
            }
        } else {
            if (showParam != null && showParam.getEnableStatus()) {
                finalParam = showParam;
            }
        }

        if (finalParam != null) {
            dstWidth = finalParam.mWidth;
            dstHeight = finalParam.mHeight;
            mForceEncFps = finalParam.mFps;
            mForceBitrateBps = finalParam.getBitrate();
            mForceIIntervalSec = finalParam.mIIntervalSec;
            mForceBweInitBitRate = finalParam.mBweInitBitRate;
            mForceBweMinBitRate = finalParam.mBweMinBitRate;
            mForceBweMaxBitRate = finalParam.mBweMaxBitRate;
            mUserForceHwEncParam = true;
            isForceUsed = true;
        }

        QualityAssurance.setPushResolutionLevel(2);
        return isForceUsed;
    }


    /*
    *  返回传入URL对应的最优IP
    *  @param
    *      finalUrl -- 原始URL
    *  @return
    *      tmp[0] --     优化过的URL，原始URL不支持优化时与传入相同
    *      tmp[1] --     最优IP，不支持优化时为空串
   */
   String[] getOptimizelUrl(String finalUrl)
   {
       String url = finalUrl;
       String[] tmp = {finalUrl, ""};

       // URLs without a query, or containing ikhost=pz, are returned as they are.
       if (url == null || url.isEmpty() || !url.contains("?") || url.contains("ikhost=pz")) {
           return tmp;
       }

       // With ikDnsOp, the link is probed and the URL is rebuilt on the best IP only when the
       // result ranks above InkeOptimalLevel_None (ordinal 1); an empty rebuild keeps the
       // original.
       if (url.contains("ikDnsOp="))
       {
           int optimizeLevel = InkeOptimalLevel.InkeOptimalLevel_None.ordinal();

           String[] inputUrl = {finalUrl};
           NetworkLinkPreference.probeStreamURL(inputUrl);

           InkeLinkInfo info = NetworkLinkPreference.getOptimalLinkResult(finalUrl);
           if (info.optimalLevel > optimizeLevel) {
               String rebuildUrl = NetworkLinkPreference.rebuildStreamURL(finalUrl, info.optimalIp);
               if (!rebuildUrl.isEmpty()) {
                   tmp[0] = rebuildUrl;
                   tmp[1] = info.optimalIp;
               }
           }
       }
       else if (url.contains("ikHost=ws") && url.contains("ikOp=1"))
       {
           // SDKToolkit's URL and IP pair is used only when both are non-empty; otherwise the
           // unchanged pair is returned.
           String[] tmp1 = SDKToolkit.getOptAddress(finalUrl);
           if ( !tmp1[0].isEmpty() && !tmp1[1].isEmpty() ) {
               return tmp1;
           }
       }

       return tmp;
   }

    /**
     * Builds the AudioSender and VideoSender for a camera or FM send and starts video. The state
     * stays StatePreparing until event 2 starts the audio; startRecordInner starts it itself. It
     * does nothing outside StateRunning, or without a camera unless the send is audio-only or an
     * FM room. Size and bitrate are set in three passes, each able to replace the previous one:
     * the device HD level, an enabled adapt-config entry, then values forced by the caller or the
     * URL.
     */
    private void startSendInner(String srvUrl) {
        if ( mServerUrl != srvUrl ) {
            mServerUrl = srvUrl;
        }
        android.util.Log.e("ljc", "startSendInner mCurrentState:" +mCurrentState );
        if (mCurrentState != State.StateRunning) {
            android.util.Log.e("ljc", "startsendinner state not right return");
            return;
        }

        if (!mLinkUseAudioOnly && mediaCamera.getCamera() == null && mKrnsKnFM == 0) {
            return;
        }

        mAudioSender = new AudioSender(VideoEngine.getInst());
        mVideoSender = new VideoSender();

        if (mLinkType == KRNS_LINK) {
            mAudioSender.setSendLink(mLinkMode);
            android.util.Log.e("ljc", "mKrnsIP:" + mKrnsIP);
            mVideoSender.setKronosInfo(mKrnsIP, mKrnsPort, mKrnsLssrc, mKrnsRssrc, mKrnsFecLevel);
        }

        mAudioSender.setEncodeType(audioEncodeType);
        mAudioSender.setCaptureAudioLevel(mCapLevel);
        mAudioSender.setAudioMute(isAudioMute);
        mVideoSender.setNativeAudioCtx(mAudioSender.getmNativeContext());
        mVideoSender.setLinkType(mLinkType);

        if (mServerUrl.startsWith("http://")) {
            mLinkMode = 1;
            mAudioSender.setSendLink(mLinkMode);
            mAudioSender.setAudioParams(16, audioRecordChannel, audioRecordSampleRate);
        }

        int finalBitRate = 0;
        int finalProfile = 0; //level for sender muxer.
        int hdLevel = AdaptConfigMgr.getInstance().SupportHDLevel();
        // HD is used only when the device supports an HD level and the camera preview is larger
        // than 1024x576. Example: a 1280x720 preview at level 1 gives 448x800 at 1444800 bps live,
        // with profile 1.
        if ( (hdLevel > 0) && (mPreviewWidth > 1024) && (mPreviewHeight > 576)) //video camera input W H is big screen
        {
            finalProfile = hdLevel;
            applyDefaultSize(hdLevel);
            finalBitRate = getDefaultBitrate(hdLevel);
        } else {
            applyDefaultSize(0);
            finalBitRate = getDefaultBitrate(0);
        }

        if(ApplyForceVideoParam()) {
            finalBitRate = mForceBitrateBps;
            mVideoSender.setFrameRate(mForceEncFps, mForceIIntervalSec);
            mVideoSender.setBweControlParm(mForceBweInitBitRate, mForceBweMinBitRate, mForceBweMaxBitRate);

        }

        // Forced values are applied last; the muxer profile becomes 2 on Kronos and 10 on other
        // links.
        if (useForceEncParam == true) {
            dstWidth = forceEncWidth;
            dstHeight = forceEncHeight;
            finalBitRate = forceEncBitrate;
            if (mLinkType == KRNS_LINK) {
                finalProfile = 2;
            } else {
                finalProfile = 10;
            }
        }
        android.util.Log.e("ljc" ,"dstWidth:"+ dstWidth +" dstHeight:"+dstHeight );

        // Each range recording segment path is kept so deleteLastVideo can remove it.
        if(isRecordMP4 && isSurportRangeVideo) mVideoRange.push(srvUrl);
        // The sender is attached to MediaCamera and the shader's encode size is set before
        // startSend, so frames drawn from now on match the encoder size.
        mediaCamera.setVideoSender(mVideoSender);
        mediaCamera.mCameraShader.encodeWidth = dstWidth;
        mediaCamera.mCameraShader.encodeHeight = dstHeight;
        updateNetworkClass();

        int cameraFacing = mCameraFacing;

        if(mediaCamera.getCamera_info_degree() == 90){
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }else if(mediaCamera.getCamera_info_degree() == 270){
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        // Recording uses the short-video setting; live sends get the caller's bandwidth hints
        // instead.
        if (isRecordMP4 == true) {
            mVideoSender.enableShortVideoSetting(true);
        } else {
            mVideoSender.setInitBandWitdh(mInitAudioBW, mInitVideoBW, mMinVideoBW, mMaxVideoBW);
        }

        mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, dstWidth,
                dstHeight , mPreviewFormat, cameraFacing, screenCapLevel, mEnableHd, mLinkUseAudioOnly);
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            mVideoSender.setFlip(mFlip);
            if (mediaCamera.frontRotRevert) {
                mVideoSender.setFrontMirror(!mFrontMirror);
                mediaCamera.setFrontMirror(!mFrontMirror);
            } else {
                mVideoSender.setFrontMirror(mFrontMirror);
                mediaCamera.setFrontMirror(mFrontMirror);
            }
        }

        mVideoSender.setBitrate(finalBitRate, finalProfile); //finalProfile for muxer
        mVideoSender.setEventListener(this);

        String[] url = getOptimizelUrl(srvUrl);
        if (srvUrl.equals(url[0]))
        {
            mVideoSender.setServerUrl(srvUrl, mDetectFastServer);
            mVideoSender.setOptInfo("", "", false);
            android.util.Log.e("lhf","srcUrl:" + srvUrl +",can't getOptimizelUrl");
        } else { // 优化过的url, 设置优化IP
            mVideoSender.setServerUrl(url[0], mDetectFastServer);
            mVideoSender.setOptInfo(srvUrl, url[1], true);
            android.util.Log.e("lhf","srcUrl:" + srvUrl + ",OptimizelUrl:" + url[0] );
        }

        mCurrentState = State.StatePreparing;
        mVideoSender.startSend(enableBWE);

        // After the start, a hardware encoder is told whether it writes an MP4; when getHWEncoder
        // returns null this step is skipped.
        H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
        if (isRecordMP4) {
            if (hwEncoder != null) {
                hwEncoder.setRecordMP4(true);
            }
        } else {
            if (hwEncoder != null) {
                hwEncoder.setRecordMP4(false);
            }
        }
        // FM rooms start the timer task alongside the sender.
        if(mKrnsKnFM != 0) {
            startFakeSendData();
        }
    }

    /**
     * Zego stops publishing and falls back to DEFAULT_LINK, so later calls no longer go to the
     * engine. Kronos also drops a deferred start and finalises the audio recorder. Kronos and the
     * other links submit quality info and refresh the alive timestamp after the senders are gone.
     */
    public synchronized void stopSend() {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.stopPublish();
            mLinkType = DEFAULT_LINK;
        } else if ( mLinkType == KRNS_LINK ) {
            pendingStartInPreview = false;
            stopSendInner();
            VideoSender.submitQualityInfo(true);
            rtmpAliveTimestamp = System.currentTimeMillis();
            AudioRecorder.finalRelease();
        } else {
            stopSendInner();
            VideoSender.submitQualityInfo(true);
            rtmpAliveTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Returns -100 when no sender exists; the last argument marks caller messages (true) as apart
     * from the SDK's own messages sent through sendSDKInnerSeiExtMsg.
     */
    public synchronized int sendSeiExtMsg(String type, String msg) {
        if (mVideoSender != null) {
            android.util.Log.e("ljc", "Send SEI msg type: " + type + " msg: " + msg);
            return mVideoSender.sendSeiExtMsg(type, msg, true);
        } else {
            return -100;
        }
    }

    private synchronized int sendSDKInnerSeiExtMsg(String type, String msg) {
        if (mVideoSender != null) {
            android.util.Log.e("ljc", "Send SDK Inner SEI msg type: " + type + " msg: " + msg);
            return mVideoSender.sendSeiExtMsg(type, msg, false);
        } else {
            return -100;
        }
    }

    /**
     * The sender is detached from the camera before it stops, so no frame reaches a stopped
     * sender. The placeholder timer is cancelled before release because its task holds the sender. Music
     * state is saved for the next start.
     */
    private void stopSendInner() {
        // Music is saved only when audio was really sending; stopMusic also pushes the position
        // onto mAudioRange when range video is on.
        if ( mCurrentState == State.StateSending && mAudioSender != null ) {
            mMusicPath	= mAudioSender.getMusicPath();
            mMusicPos	= mAudioSender.getMusicPos();
            mLastMusicTime	= getMusicTime();
            stopMusic();
            mAudioSender.stopSend();
        }

        // null video sender
        if( mediaCamera != null )
        {
            mediaCamera.setVideoSender(null);
        }

        if (mVideoSender != null) mVideoSender.stopSend();


        if (mAudioSender != null) {
            mAudioSender.release();
            mAudioSender = null;
        }

        if (mVideoSender != null) {
            // The timer is cancelled in FM rooms and whenever a task exists, for example after
            // changeVideoCommon(false).
            if (mKrnsKnFM != 0 || taskSenderH264 != null) {
                stopFakeSendData();
            }
            mVideoSender.release();
            mVideoSender = null;
        }
        android.util.Log.e("ljc", "stopSend call end");
        // StateRunning lets startSendInner run again, which the reset events in onVideoEvent
        // depend on.
        mCurrentState = State.StateRunning;
    }

    private void stopPreview_i() {
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        releaseCamera();
    }

    /**
     * Undoes startPreview once. The state drops to StateNone, so no send can start until the next
     * preview.
     */
    public synchronized void stopPreview() {
        if (isPreviewing) {
            stopPreview_gl();
            mContext.unregisterReceiver(this);
            mCurrentState	= State.StateNone;
            isPreviewing	= false;
        }
    }

    /**
     * Only uninitialises the Kronos room manager and drops the listener; the room object stays for
     * finalRelease or finalize.
     */
    public void release() {
        if ( mKronosRoom != null ) {
            mKronosRoom.unInitRoomManager();
        }
        mEventListener = null;
    }

    public void destroySurfaceView() {
        mGLSurfaceView = null;
        mGLSurface = null;
        mediaCamera.destroySurfaceView();
    }

    public boolean is_support_beauty()
    {
        return AdaptFeature.getInstance().mBeauty_enable;
    }

    private void releaseCamera()
    {
        mCamera.release();
        mCamera		= null;
    }

    /**
     * Outside Zego, a send counts as active while a VideoSender exists, StatePreparing included.
     */
    public boolean isSending()
    {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            return zegoSaber.isPublishingStream();
        } else
            return mVideoSender != null;
    }

    /**
     * On Zego the engine switches its own camera, and only the stored facing is updated. Otherwise
     * nothing happens while MediaCamera.rotate_change is set; else the camera rotates in two
     * MediaCamera steps around the facing update. Leaving the front camera turns mirroring off,
     * entering it restores mFrontMirror (inverted with frontRotRevert), and a live sender then
     * gets the new facing with the current encode size.
     */
    public void switchCameraFacing() {
        if (mLinkType == ZEGO_LINK)
        {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.switchCamera();
            if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            else
                setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            return;
        }

        if(MediaCamera.rotate_change == false){
            mediaCamera.rotateCamera1();
            if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                if (mVideoSender != null) {
                    mVideoSender.setFrontMirror(false);
                }
                mediaCamera.setFrontMirror(false);
            } else {
                setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);

                if (mVideoSender != null) {
                    if (mediaCamera.frontRotRevert) {
                        mVideoSender.setFrontMirror(!mFrontMirror);
                    } else {
                        mVideoSender.setFrontMirror(mFrontMirror);
                    }
                }
                if (mediaCamera.frontRotRevert) {
                    mediaCamera.setFrontMirror(!mFrontMirror);
                } else {
                    mediaCamera.setFrontMirror(mFrontMirror);
                }
            }
            mediaCamera.rotateCamera2();
            android.util.Log.e("VideoManager","LYN---change_facing1");
            int cameraFacing = mCameraFacing;
            if(mediaCamera.getCamera_info_degree() == 90){
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            }else if(mediaCamera.getCamera_info_degree() == 270){
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            if (mVideoSender != null)
                mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, dstWidth,
                        dstHeight, mPreviewFormat, cameraFacing, screenCapLevel, mEnableHd, mLinkUseAudioOnly);

        }
    }

    /**
     * One-shot capture request read by PreviewCallback.
     */
    private boolean mCaptureOneImage = false;
    private boolean mFullImage = false;
    private CaptureImageDoneListener mImageListener = null;
    public interface CaptureImageDoneListener {
        void onImageDone(byte[] jpegImage);
    }

    /**
     * Asks for a JPEG of a frame in PreviewCallback, the direct-camera path; fullImage selects the
     * whole frame instead of a half-width crop.
     */
    public void captureImage(CaptureImageDoneListener listener, boolean fullImage) {
        mImageListener = listener;
        mCaptureOneImage = true;
        mFullImage = fullImage;
    }

    public void captureAlphaImage(MediaCamera.CaptureAlphaBitmapDoneListener listener) {
        if (mediaCamera != null) {
            mediaCamera.captureAlphaImage(listener);
        }
    }

    public void captureImage(String path , MediaCamera.CaptureAlphaBitmapDoneListener listener){
        if (mediaCamera != null) {
            mediaCamera.setPicPath(path,listener);
        }
    }

    /**
     * Handles sender and encoder events, then passes each one except 104 to mEventListener. Event
     * 2 completes a start: audio begins, saved or pending music resumes, and the state becomes
     * StateSending. Events 3 and 104 rebuild the senders (screen or camera) while a send is
     * active. Event 126 resumes the cooperative source, 110 stops sending and asks the Kronos room
     * to redispatch, and 4096 refreshes the alive timestamp.
     */
    @Override
    public void onVideoEvent(int eventCode) {
        android.util.Log.e("ljc", "[VideoSender] event code:" +eventCode );
        SDKToolkit.sdkLogString(3,
                "[VideoSender] event code:" + eventCode);
        switch (eventCode) {
            case 2: {
                synchronized (this) {
                    android.util.Log.e("ljc", "NETWORK_PREPARED mMusicPos:" + mMusicPos);
                    // Only an event 2 during StatePreparing acts; a later one finds StateSending
                    // and changes nothing.
                    if (mCurrentState == State.StatePreparing) {
                        H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
                        if (hwEncoder != null) hwEncoder.setRecordMP4(isRecordMP4);
                        mAudioSender.setAudioParams(16, audioRecordChannel, audioRecordSampleRate);
                        mAudioSender.setEnableSpeechEngine(isSpeechEngine);
                        mAudioSender.startSend(2, mUseAecMode, mAudioBitrate);

                        if (mPendingMusic != null) {
                            mLastMusicTime = 0;
                            // Pending music starts from 0 here, while saved music resumes at
                            // mMusicPos.
                            mAudioSender.playMusic(mPendingMusic, 0);
                            mPendingMusic = null;
                            mMusicPath = null;
                            mMusicPos = 0;
                        } else if (mMusicPath != null && 0 <= mMusicPos) {
                            mAudioSender.playMusic(mMusicPath, mMusicPos);
                            mMusicPath = null;
                            mMusicPos = 0;
                        }
                        mCurrentState = State.StateSending;
                    }
                }
                break;
            }

            case 3:
            case 104:
            {
                synchronized (this) {
                    if ((mCurrentState == State.StatePreparing) || (mCurrentState == State.StateSending)) {
                        android.util.Log.e("ljc", "RESET_SENDER:" + eventCode + " mScreenCapture:" + mScreenCapture);
                        // mScreenCapture is set only during screen live, so it decides which
                        // rebuild runs.
                        if ( mScreenCapture == null) {
                            stopSendInner();
                            startSendInner(mServerUrl);
                            android.util.Log.e("lhf", "+++++++++++++++++RESET_SENDER++++++++");
                        } else {
                            stopScreenLiveInner();
                            startScreenLiveInner();
                        }
                    }
                }
                // event 104 is not passed on to the listener
                if (eventCode == 104) {
                    return;
                }
                break;
            }
            case 126:
                if (isCoorprevate && mMp4Processor != null)
                    mMp4Processor.Resume(); //再次连接上放开双流同步
                break;

            case 110:
                android.util.Log.e("ljc", "VideoManager Redispatch with ssrc :  " + mKrnsRssrc);
                stopSendInner();
                // Relies on mKronosRoom existing; the send is stopped before the room is asked to
                // redispatch with the stored remote ssrc.
                mKronosRoom.kronosRedispatch(true, mKrnsRssrc);
                break;
            case 4096:
                android.util.Log.e("ljc","RTMP_STREAM_KEEP_ALIVE go");
                rtmpAliveTimestamp = System.currentTimeMillis();
                break;

            default:
                break;
        }

        if ( null != mEventListener) {
            mEventListener.onVideoEvent(eventCode);
        }
    }

    public static void traceImageFormat(int format) {
        String strFormat = null;
        switch (format) {
            case ImageFormat.NV16:
                strFormat = "YCbCr_422_SP, NV16";
                break;
            case ImageFormat.NV21:
                strFormat = "YCbCr_420_SP, NV21";
                break;
            case ImageFormat.YUY2:
                strFormat = "YCbCr_422_I, YUY2";
                break;
            case ImageFormat.YV12:
                strFormat = "YCbCr_420_P, YV12";
                break;
            default:
                strFormat = "unknown image format " + format;
                break;
        }
        android.util.Log.i(TAG, strFormat);
    }

    private VideoEvent.EventListener mEventListener = null;

    public void setEventListener(VideoEvent.EventListener listener) {
        mEventListener = listener;
    }

    public void setEffectEventListener(VideoEvent.EffectEventListener listener){
    }

    public void setGiftEventListener(VideoEvent.EffectEventListener listener) {
   }

    /**
     * Frame callback for the direct camera: while StateSending each frame goes to the sender, and
     * a JPEG is cut from the frame and handed to mImageListener.
     */
    class PreviewCallback implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] frame, Camera camera) {
            if (mCurrentState == State.StateSending)
                mVideoSender.previewFrame(frame);
            mCaptureOneImage = true;
            if (mCaptureOneImage) {
                int	w, h;
                Rect	imageRect;
                byte[] data = frame;
                // YV12 to NV21: the Y plane is copied, then V and U samples are interleaved. For a
                // 4x2 preview, ysize is 8, V sits at 8..9 and U at 10..11, and the output chroma
                // is V0 U0 V1 U1.
                if (mPreviewFormat == ImageFormat.YV12) {
                    byte[] video = new byte[data.length];
                    int ysize = mPreviewWidth * mPreviewHeight;
                    int voff = ysize;
                    int uoff = ysize + ysize / 4;
                    System.arraycopy(data, 0, video, 0, ysize);
                    for (int i = 0, l = ysize / 4; i < l; ++i) {
                        video[ysize++] = data[voff + i];
                        video[ysize++] = data[uoff + i];
                    }
                    data = video;
                }
                // The half-width crop is taken from the left edge for the back camera and from the
                // right edge for the front. Example: a 1280x720 preview that is not full gives w
                // 360, with rects (0,0,360,720) for back and (920,0,1280,720) for front.
                if(mFullImage) {
                    w = mPreviewWidth;
                } else {
                    w = mPreviewHeight / 2;
                }
                h = mPreviewHeight;
                if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
                    imageRect = new Rect(0, 0, w, h);
                else
                    imageRect = new Rect(mPreviewWidth - w, 0, mPreviewWidth, h);
                YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, mPreviewWidth, mPreviewHeight, null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                yuvimage.compressToJpeg(imageRect, 90, baos);
                if (null != mImageListener)
                    mImageListener.onImageDone(baos.toByteArray());
                mCaptureOneImage = false;
            }
        }
    }

    /**
     * Pinch zoom state: mScale stays within mMinScale..mMaxScale and maps to a camera zoom index
     * through mZoomRatio, clamped to mMinZoom..mMaxZoom.
     */
    private float mScale = 1.0f;//当前图像的缩放倍数
    private float mMaxScale = 1.0f;//当前图像的最大缩放倍数
    private float mMinScale = 1.0f;//当前图像的最小缩放倍数
    private int mMaxZoom = 1;
    private int mMinZoom = 1;
    private float mZoomRatio = 1.0f;

    /**
     * These helpers work on mCamera, the direct camera from initCamera; the getters fall back to 1
     * when it is null or the parameter call throws.
     */
    private boolean supportZoom()
    {
        boolean suppport = false;
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            if (params.isZoomSupported()) {
                suppport = true;
            }
        }

        return suppport;
    }

    private int getMaxZoom()
    {
        int maxZoom = 1;
        if (mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                maxZoom = params.getMaxZoom();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  maxZoom;
    }

    private int getCurZoom() {
        int curZoom = 1;
        if (mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                curZoom = params.getZoom();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return curZoom;
    }

    private void setCurZoom(int zoomValue) {
        if (mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                params.setZoom(zoomValue);
                mCamera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pinch zoom and tap focus on the direct camera. With two fingers, the first move sets the
     * base distance, and only a change of 10 pixels or more updates the scale. From API 14, a
     * touch that never zoomed focuses at the point where it lifts.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        private float mBaseValue;
        private float mBaseScale;
        private boolean isZooming = false;

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            final int action = motionEvent.getAction();
            final int actionCode = action & MotionEvent.ACTION_MASK;

            android.util.Log.e("ljc","onTouch, action: " + actionCode);

            //按下
            if (actionCode == MotionEvent.ACTION_DOWN)
            {
                //设置初始值
                mBaseValue = 0;
                //初始的s比例
                mBaseScale = mScale;
                isZooming = false;
            }

            //移动
            if (actionCode == MotionEvent.ACTION_MOVE)
            {
                float scale;
                if (motionEvent.getPointerCount() == 2)//表示有两个点对屏幕进行操作。
                {
                    isZooming = true;
                    float x = motionEvent.getX(0) - motionEvent.getX(1);
                    float y = motionEvent.getY(0) - motionEvent.getY(1);
                    //求模
                    float value = (float) Math.sqrt(x * x + y * y);
                    //设置初始值
                    if (mBaseValue == 0)
                    {
                        mBaseValue = value;
                    }
                    else if (value - mBaseValue >= 10.0f || value - mBaseValue <= -10.0f)
                    {
                        //更新比例
                        scale = value / mBaseValue;
                        android.util.Log.i(TAG,"scale: " + scale);

                        // Example: base distance 200, now 260, and base scale 1.0 give 1.3, which
                        // is then clamped to the scale range. The zoom index is (scale - min)
                        // times mZoomRatio, cut to an int.
                        float newScale = mBaseScale * scale;
                        if (mMaxScale < newScale)
                        {
                            newScale = mMaxScale;
                        }
                        else if (newScale < mMinScale)//小于最小比例
                        {
                            newScale = mMinScale;
                        }

                        android.util.Log.i(TAG,"newScale: " + newScale);

                        //是否已经在那个位置了；
                        if (mScale != newScale)
                        {
                            mScale = newScale;
                                int curZoom = (int)((mScale - mMinScale) * mZoomRatio);
                                if (curZoom < mMinZoom)
                                    curZoom = mMinZoom;
                                else if (mMaxZoom < curZoom) {
                                    curZoom = mMaxZoom;
                                }

                                android.util.Log.i(TAG,"cur zoom: " + curZoom);

                                if (getCurZoom() != curZoom) {
                                    setCurZoom(curZoom);
                                }
                        }
                    }
                }
            }

            if (actionCode == MotionEvent.ACTION_UP)
            {
                if (14 <= Build.VERSION.SDK_INT && isZooming == false) {
                    float x = motionEvent.getX(0);
                    float y = motionEvent.getY(0);
                    int cameraX = viewXToCameraX(x, mViewWidth);
                    int cameraY = viewYToCameraY(y, mViewHeight);
                    android.util.Log.e("ljc","focusByCameraPoint");
                    focusByCameraPoint(cameraX, cameraY);

                }
            }
            return true;
        }
    };

    /**
     * Clamps the rect to the camera area range of -1000 to 1000 that Camera.Area uses.
     */
    void limitRect(Rect rc) {
        if (rc.left < -1000)
            rc.left = -1000;
        if (rc.top < -1000)
            rc.top = -1000;
        if (1000 < rc.right)
            rc.right = 1000;
        if (1000 < rc.bottom)
            rc.bottom = 1000;
    }

    void dumpRect(Rect rc) {
        android.util.Log.i(TAG, "rect left: " + rc.left);
        android.util.Log.i(TAG, "rect top: " + rc.top);

        android.util.Log.i(TAG, "rect right: " + rc.right);
        android.util.Log.i(TAG, "rect bottom: " + rc.bottom);
    }

    // maps a view coordinate to the camera area range [-1000, 1000]
    public int viewXToCameraX(float x, int viewWidth) {
        // Example: x 270 in a 1080-wide view gives 500 - 1000 = -500.
        return (int)(2000.0f * x / viewWidth) - 1000;
    }

    public int viewYToCameraY(float y, int viewHeight) {
        return (int)(2000.0f * y / viewHeight) - 1000;
    }

    Camera.AutoFocusCallback mFocusCB = new Camera.AutoFocusCallback() { @Override public void onAutoFocus(boolean success, Camera camera) {} };

    /**
     * Cancels any focus in progress, then focuses in auto mode on a 200x200 square around the
     * point, with weight 1000; does nothing if the camera supports no focus areas. Example: point
     * (950, 0) gives x from 850 to 1050, clamped to 850 to 1000.
     */
    @SuppressLint("NewApi")
    public void focusByCameraPoint(int cameraX, int cameraY) {
        if (mCamera == null)
            return;
        Camera.Parameters params = mCamera.getParameters();
        if (0 < params.getMaxNumFocusAreas()) {
            mCamera.cancelAutoFocus();

            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            Rect areaRect = new Rect(cameraX - FOCUS_RADIUS, cameraY - FOCUS_RADIUS, cameraX + FOCUS_RADIUS, cameraY + FOCUS_RADIUS);
            limitRect(areaRect);
            focusAreas.add(new Camera.Area(areaRect, 1000));
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            params.setFocusAreas(focusAreas);
            try {
                mCamera.setParameters(params);
                mCamera.autoFocus(mFocusCB);
            } catch (Exception e) {
                e.printStackTrace();
            }

            dumpRect(areaRect);
        }
    }
    /**
     * Orders by width, smallest first. Collections.sort is stable, so sizes of equal width keep
     * their list order.
     */
    private class SizeWidthComparator implements
            Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            int width1 = lhs.width;
            int width2 = rhs.width;
            return width1 > width2 ? 1 : (width1 == width2 ? 0 : -1);
        }

    }

    /**
     * Returns false when the path is not an existing regular file or the delete fails.
     */
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if ((file.isFile()) && (file.exists())) {
            return file.delete();
        }
        return false;
    }

    public void SetRecordRangeVideo() { isSurportRangeVideo = true;}

    /**
     * Drops the last range segment file and its saved music position together, so playMusic then
     * resumes from the position saved before that.
     */
    public void deleteLastVideo() {
        if (!mVideoRange.isEmpty()) {deleteFile(mVideoRange.pop());}
        if (!mAudioRange.isEmpty()) {mAudioRange.pop();}
    }

    public void playMusic(String musicPath)
    {
        playMusic(musicPath, 0);
    }

    /**
     * On Zego the engine plays at once. Otherwise a request made outside StateSending becomes
     * mPendingMusic for the next start. While sending, range recording resumes from the last saved
     * position and ignores offset, and other sends play from offset.
     */
    public void playMusic(String musicPath, long offset)
    {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.startPlayBgMusic(musicPath,false, offset);
        } else {
            mPendingMusic	= null;
            if (mCurrentState == State.StateSending) {
                mLastMusicTime	= 0;

                if (!mAudioRange.isEmpty() && isSurportRangeVideo == true) {
                    mAudioSender.playMusic(musicPath, mAudioRange.peek());
                } else {
                    mMusicPos = offset;
                    mAudioSender.playMusic(musicPath, offset);
                }
            } else {
                mPendingMusic	= musicPath;
            }
        }
    }

    public String getCurrentMusic() {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            return zegoSaber.getCurBGMusic();
        } else {
            return  mAudioSender != null ? mAudioSender.getMusicPath() : null;
        }
    }

    public void stopMusic()
    {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.stopPlayBgMusic();
        } else {
            if (mAudioSender != null) {
                if (isSurportRangeVideo) { mAudioRange.push(mAudioSender.getMusicPos()); }
                mAudioSender.stopMusic();
            }
        }
    }

    /**
     * Adds the time played before the last sender restart, kept in mLastMusicTime.
     */
    public int getMusicTime()
    {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            return  (int)zegoSaber.getMusicPos();
        } else
            return mAudioSender == null ? 0 : (mAudioSender.getMusicTime() + mLastMusicTime);
    }

    public void setHeadphone(boolean usingHeadphone)
    {
        if (mAudioSender != null)
            mAudioSender.setHeadphone(usingHeadphone);
    }

    public void setAECEnable(boolean aecEnable)
    {
        if (mAudioSender != null)
            mAudioSender.setAECEnable(aecEnable);
    }

    public void setEnableSpeechEngine(boolean enableSpeechEngine)
    {
        if (mAudioSender != null)
            mAudioSender.setEnableSpeechEngine(enableSpeechEngine);
    }

    public void setVoiceEnvironment(int env)
    {
        if (mAudioSender != null)
            mAudioSender.setEnvironment(env);
    }

    public void setVoiceGain(int gain)
    {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.setVoiceGain(gain);
        } else {
            if (mAudioSender != null)
                mAudioSender.setVoiceGain(gain);
        }
    }

    public void setMusicTone(int tone)
    {
        if (mAudioSender != null)
            mAudioSender.setMusicTone(tone);
    }

    public void setMusicGain(int gain)
    {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.setMusicGain(gain);
        } else {
            if (mAudioSender != null) {
                mAudioSender.setMusicGain(gain);
            }
        }
    }

    /**
     * The integer values are divided by 100, so 50 becomes 0.5, before they reach MediaCamera; the
     * call is skipped when the adapt config says beauty is unsupported.
     */
    public void setBeautyParam(int softType, int pinkValue, int privilegeValue, int redenValue)
    {
        if (!AdaptConfigMgr.getInstance().SupportBeauty() ||
                mediaCamera == null)
            return;

        mediaCamera.setBeautyParam(softType,pinkValue/100f,privilegeValue/100f,redenValue/100f);

    }

    public void setBeautyParam(int softType, float pinkValue, float privilegeValue, float redenValue)
    {
        if (!AdaptConfigMgr.getInstance().SupportBeauty() ||
                mediaCamera == null)
            return;

        mediaCamera.setBeautyParam(softType,pinkValue, privilegeValue,redenValue);
    }


    public int getPreviewWidth() {return mPreviewWidth;}
    public int getPreviewHeight() {return mPreviewHeight;}
    public void setBeautyMode(int mode){ mediaCamera.setBeautyMode(mode);}

    public void initGiftEffect(SurfaceTexture sf, int w, int h) {
    }

    public void unInitGiftEffect(){
    }

    public void setNewSurface(Surface sf) {
        if (mediaCamera != null) {
            mediaCamera.setNewSurface(sf);
        }
    }

    public void setFilterTypeAndValue(String filterName, int values){
        if(mediaCamera != null){
            mediaCamera.setFilterTypeAndValue(filterName, values);
        }
    }

    /** False while there is no camera, or when the effects engine could not load the resource. */
    public boolean loadResourcePath(int type, String path) {
        return mediaCamera != null && mediaCamera.loadResourcePath(type, path);
    }

    public void setUseSpeaker(boolean enable) {
        setUseSpeaker(enable, false);
    }

    /**
     * Routes the sound to the loudspeaker or the earpiece; isCommunication also puts the audio in
     * call mode first.
     */
    public void setUseSpeaker(boolean enable, boolean isCommunication) {
        if (mLinkType == ZEGO_LINK) {
            ZegoFactory.getZegoWrapper(ZEGO_LINK).setUseSpeaker(enable);
            return;
        }
        android.media.AudioManager audioManager = (android.media.AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (isCommunication) {
            audioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
        }
        audioManager.setSpeakerphoneOn(enable);
    }

    public void setBeautyAuthKey(String licPath){
        if(mediaCamera != null)
        mediaCamera.setBeautyAuthKey(licPath);
    }

    public void clearCurGiftEffect(){
    }

    public void finalReleaseGiftEffect(){
    }

    public void clearCurEffect(){
    }

    /**
     * Full teardown: send, preview, MediaCamera and the Kronos room, then the audio recorder.
     * Clearing mKrnsIP makes the next krns start ask for a new address.
     */
    public void finalRelease() {
        stopSend();
        stopPreview();
        if (mediaCamera != null) {
            mediaCamera.finalRelease();
        }
        if(mKronosRoom != null)
        {
            android.util.Log.e("ljc","mKronosRoom unInitRoomManager");
            mKronosRoom.unInitRoomManager();
            mKronosRoom.release();
            mKronosRoom = null;
        }
        mKrnsIP = null;

        AudioRecorder.finalRelease();
        android.util.Log.e("ljc", "finalRelease over");
    }

    public int[] getPreviewWH(int screenDegree){
        if (mediaCamera != null)
            return mediaCamera.getPreviewWidthAndHeight(screenDegree);
        else
            return null;
    }

    /**
     * Zego reports its own frame rate; other links read QualityAssurance's capture rate.
     */
    public int getCurCaptureFPS() {
        int FPS = 0;
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            FPS = zegoSaber.getFPS();
        } else {
            FPS = QualityAssurance.getCaptureFrameRate();
        }

        android.util.Log.e("ljc2","cap FPS:" + FPS );
        return FPS;
    }

    /**
     * Returns 0 when neither Zego nor a sender is active.
     */
    public int getNetWorkChangeValue() {
        int value = 0;
        if(mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            value = zegoSaber.getNetWorkStateValue();
        } else if (mVideoSender != null) {
            value = mVideoSender.getNetWorkChangeValue();
        }
        return  value;
    }

    public void changeEyeEffect(float scale){
    }

    public void enableEyeEffect(String absPath, boolean enable){
    }

    public void changeFaceEffect(float scale){
    }

    public void enableFaceEffect(String absPath, boolean enable){
    }

    public void enableDSPMode(boolean isEnable){
        isDSPMode = isEnable;
    }

    public void setCameraExposure(int expoSure){
        if (mediaCamera != null)
        mediaCamera.setCameraExposure(expoSure);
    }

    /**
     * Returns null once finalize has released mSenseTime.
     */
    public b getSenseTimeHandler(){
        if(null == mSenseTime)
            return null;
        return mSenseTime.b();
    }

    public void setCameraFrameRate(int frameRate){
        if(mediaCamera != null)
            mediaCamera.setCameraFrameRate(frameRate);
    }

    /**
     * The size is kept for a later camera re-init only when MediaCamera exists.
     */
    public void setNewScWH(int newSurfaceWidth, int newSurfaceHeight){
        if (mediaCamera != null){
            this.surfaceWidth = newSurfaceWidth;
            this.surfaceHeight = newSurfaceHeight;
            mediaCamera.setNewScWH(newSurfaceWidth, newSurfaceHeight);
        }
    }

    /**
     * Audio-only sets the bitrate by encode type (196608 for type 1, else 65536) and enters
     * StateRunning, so a send can start without a preview. enableLink then sets mono at 48000 Hz,
     * AEC mode 1, link mode 2, type 1 and 196608, replacing the audio-only bitrate. Turning it off
     * restores stereo at 44100 Hz and link mode 1, but keeps the encode type and the bitrate.
     */
    public void enableLinkMode(boolean enableLink, boolean useAudioOnly) {
        mLinkUseAudioOnly = useAudioOnly;

        if (mLinkUseAudioOnly) {
            if (audioEncodeType == 1) {
                mAudioBitrate = 196608;
            } else {
                mAudioBitrate = 65536;
            }
            mCurrentState = State.StateRunning;
        }
        if (enableLink) {
            mUseAecMode = 1;
            mLinkMode = 2;
            audioRecordChannel = 1;
            audioRecordSampleRate = 48000;
            audioEncodeType = 1;
            mAudioBitrate = 196608;
        } else {
            mUseAecMode = 0;
            mLinkMode   = 1;
            audioRecordChannel = 2;
            audioRecordSampleRate = 44100;
        }

    }

    public void setLinkReduceAudioLevel(int level) {
        mCapLevel = level;
        if (mAudioSender != null)
            mAudioSender.setCaptureAudioLevel(level);
    }

    public void changeEffectMusicSate(boolean isStop) {
    }

    public void setEnableBWE(boolean enabled) {
        enableBWE = enabled;
    }

    public void setInitBandWitdh(int initAudioBW, int initVideoBW, int minVideoBW, int maxVideoBW) {
        mInitAudioBW = initAudioBW;
        mInitVideoBW = initVideoBW;
        mMinVideoBW = minVideoBW;
        mMaxVideoBW = maxVideoBW;
    }

    public void setForceUseEncParam(boolean enabled, int width, int height, int bitrate) {
        android.util.Log.e("ljc", "setForceUseEncParam:" + enabled + " width:" + width +" height:" + height);
        useForceEncParam = enabled;
        forceEncWidth = width;
        forceEncHeight = height;
        forceEncBitrate = bitrate;
    }

    /**
     * Returns -1 when there is no sender or no recorder.
     */
    public int getAudioRecordSid() {
        if (mAudioSender != null) {
            AudioRecorder arec = (AudioRecorder) mAudioSender.getRecorderObj();
            if (arec != null) {
                return arec.getSID();
            }
            return -1;
        }
        return -1;
    }

    public void setEnableSenseTime(boolean isUse){
        this.isUseSenseTime = isUse;
    }
    public void setAudioEncodeType(int type) {
        audioEncodeType = type;
    }

    public void enableDetectHumanAction(boolean enabled){
        if (mediaCamera!=null)
            mediaCamera.enableDetectHumanAction(enabled, mShaderPath);
    }

    public void enableNvsEffect(boolean enable, String lic){
        if (mediaCamera!=null) {
            mediaCamera.enableNvsEffect(enable, lic);
        }
    }

    public void addNvsEffectItem(String path){
        if (mediaCamera!=null) {
            mediaCamera.addNvsEffectItem(path);
        }
    }

    public void addNvsEffectItem(String path, float intensity){
        if (mediaCamera!=null) {
            mediaCamera.addNvsEffectItem(path, intensity);
        }
    }

    public void removeNvsEffectItem(String path){
        if (mediaCamera!=null) {
            mediaCamera.removeNvsEffectItem(path);
        }
    }

    public void  setNvsEffectIntensity(float intensity ) {mediaCamera.setNvsEffectIntensity(intensity);}

    public int[] getDetectHumanActionResult(){
        if (mediaCamera!=null)
            return mediaCamera.getDetectHumanActionResult();
        return null;
    }

    public int getVoicePower() {
        if ( mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            return zegoSaber.getCaptureSoundLevel();
        } else
            return mAudioSender != null ? mAudioSender.getVoicePower() : 0;
    }

    private void restartPushIfNeed(String userUrl) {
        android.util.Log.e("ljc","userUrl:"+userUrl+" mLinkType:"+mLinkType);
        boolean changeToKrns = ( (mLinkType != KRNS_LINK) && userUrl.startsWith("krns://") );
        boolean changeToPW = ( (mLinkType != PW_LINK) && userUrl.startsWith("http://") );
        boolean chnageToCDN = ( (mLinkType != DEFAULT_LINK) && userUrl.startsWith("rtmp://") );

        if ( changeToKrns || changeToPW || chnageToCDN)
        {
            stopSend();
            if ( mKronosRoom != null ) {
                android.util.Log.e("ljc", "mKronosRoom unInitRoomManager pkend");
                mKronosRoom.unInitRoomManager();
                mKronosRoom.release();
                mKronosRoom = null;
                mKrnsIP = null;
            }
            startSend(userUrl,false);
        }
    }

    /**
     * Clears the forced encode params, moves the push to the link the user URL needs, then signals
     * the start through the Kronos room or as event 23 on the sender. Example body for peers a and
     * b in room r:
     * {"eventtype":23,"pattern":"inke1v1","peer_push":{"url0":"a","url1":"b","url_num":2},"room_id":"r","user_push":{"url":"u"}}.
     * Without a sender the event is dropped.
     */
    public void postEventForStart(String roomId , String userUrl, String [] peerUrl) {
        useForceEncParam = false; //pk force used encode param
        restartPushIfNeed(userUrl);

        if ((mLinkType == KRNS_LINK) && mKronosRoom != null) {
            mKronosRoom.postEventForStart(roomId,userUrl,peerUrl);
        } else {
            String strPeer = "";
            strPeer += "{\"eventtype\":23,\"pattern\":\"inke1v1\",\"peer_push\":{";
            for (int i = 0; i < peerUrl.length; ++i) {
                strPeer += "\"url" + i + "\":\"" + peerUrl[i] + "\",";
            }
            strPeer += "\"url_num\":" + peerUrl.length;
            strPeer += "},\"room_id\":\"" + roomId + "\",";
            strPeer += "\"user_push\":{\"url\":\"" + userUrl + "\"}}";

            android.util.Log.e("ljc","postEventForStart body:"+strPeer);
            if (mVideoSender != null)
                mVideoSender.postEventAI(23,strPeer, strPeer.length(),0);
        }
    }

    /**
     * Runs in the reverse order of the start: event 24 goes out on the current link first, then
     * restartPushIfNeed moves the push to the user URL's link.
     */
    public void postEventForEnd(String roomId , String userUrl) {
        if ((mLinkType == KRNS_LINK) && mKronosRoom != null) {
            mKronosRoom.kronosPostEventForEnd(roomId);
        } else {
            String strPeer = "";
            strPeer += "{\"eventtype\":24,\"pattern\":\"inke\",\"room_id\":\"" + roomId + "\",";
            strPeer += "\"user_push\":{\"url\":\"" + userUrl + "\"}}";
            android.util.Log.e("ljc","postEventForEnd body:"+strPeer);
            if (mVideoSender != null)
                mVideoSender.postEventAI(24,strPeer, strPeer.length(),0);
        }
        restartPushIfNeed(userUrl);
    }

    public int isSupportMuiscFile(String musicPath){
        return VideoEffect.isSupportMuiscFile(musicPath);
    }

    public long getMusicPos(){
        long curMusicPos = 0;
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            curMusicPos =  (int)zegoSaber.getMusicPos();
        } else{
            if(mAudioSender != null){
                curMusicPos = mAudioSender.getMusicPos();
            }
        }
        return curMusicPos;
    }

    /**
     * Outside Zego, pausing stops the music and keeps its position in mCurMusicPos. resumeMusic
     * plays the path it is given from there, so the caller has to pass the same path.
     */
    public void pauseMusic(){
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.pauseBgMusic();
        }else {
            if (mAudioSender != null) {
                mCurMusicPos = mAudioSender.getMusicPos();
                mAudioSender.stopMusic();
            }
        }
    }

    public void resumeMusic(String path){
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.resumeBgMusic();
        }else {
            if (mAudioSender != null) {
                mAudioSender.playMusic(path, mCurMusicPos);
            }
        }
    }

    /**
     * Stores the Kronos server address and stream ids, then starts the send that was waiting:
     * screen live if startSendScreenLive asked for it, else a camera send under the start lock.
     * Outside StateRunning, the start is deferred to startPreview through pendingStartInPreview.
     */
    public void streamInfoCallback(int reqSeq, int status, long local_ssrc, long dst_ssrc, String cls_srv_ip, int port) {
        android.util.Log.e("ljc", "streamInfoCallback reqSeq:" + reqSeq + " status:" + status + " local_ssrc:" + local_ssrc + " dst_ssrc:"+ dst_ssrc + " cls_srv_ip:" + cls_srv_ip +" port:" + port);
        mKrnsIP = cls_srv_ip;
        mKrnsPort = port;
        mKrnsLssrc = local_ssrc;
        mKrnsRssrc = dst_ssrc;
        android.util.Log.e("ljc","streamInfoCallback mCurrentState:" +mCurrentState );
        QualityAssurance.setStreamURL(true, mServerUrl, mServerUrl, mKrnsIP + ":" + mKrnsPort + " ssrc:" + mKrnsRssrc, false);
        if ( mCurrentState == State.StateRunning) {
            if (screenCapSendStart) {
                startScreenLiveInner();
            } else {
                synchronized (mKrnsStartSyncObj) {
                    startSendInner(mServerUrl);
                }
            }
        } else {
            pendingStartInPreview = true;
        }
    }

    public void enableTorch(boolean enabled) {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.enableTorch(enabled);
        }
    }

    public static void startSDKLog() {
        LogcatHelper.getInstance(SDKToolkit.getApplicationContext()).start();
    }

    public static void stopSDKLog() { LogcatHelper.getInstance(SDKToolkit.getApplicationContext()).stop(); }

    /**
     * Gives the room the app version as "IK<versionName>_Android", the OS as "Android_<release>"
     * and the device as "MANUFACTURER_MODEL", as string params 2, 3 and 4. If the package lookup
     * fails, the version stays null.
     */
    public void initKronosDpExtInfo() {
            String osver = "Android_"+ Build.VERSION.RELEASE;
            String userAgent = Build.MANUFACTURER + "_" + Build.MODEL ;
            String App_cv  = null;
            // 应用的版本名称
            PackageManager manager = mContext.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
                String name = info.versionName;
                App_cv = "IK"+name + "_Android";
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }

            android.util.Log.e("ljc", "initKronosDpExtInfo cv:["+App_cv+"], ua:["+userAgent+"], osVer:["+osver+"]");

            if (mKronosRoom != null) {
                mKronosRoom.kronosSetStrParam(App_cv, 2);
                mKronosRoom.kronosSetStrParam(osver, 3);
                mKronosRoom.kronosSetStrParam(userAgent, 4);
            }

    }

    /**
     * Creates a new room bound to this manager, sets the device info and, if set, the long-time
     * flag, then initialises it with the room id and slot and starts the info request. The send
     * waits for streamInfoCallback.
     */
    public void KronosStartSendGet() {
        mKronosRoom = new KronosRoom(this);
        initKronosDpExtInfo();
        if (mLongTimeRoom) {
            mKronosRoom.kronosSetIntParam(1,1); //longtime room flag
        }
        mKronosRoom.initRoomManager(mKrnsRid,mKrnsSlot);
        mKronosRoom.kronosSetRoomInfo(mServerUrl,mKrnsRid,mKrnsSlot);
        mKronosRoom.kronosStartGetInfo();
    }

    /**
     * Stored for later starts; applied now only on Zego or Kronos links.
     */
    public void setSendPicture(boolean isSend,String path, String pathHL) {
        mNeedSendPic = isSend;
        mSendPicPath = path;
        mSendPicPathHL = pathHL;
        android.util.Log.e("ljc","mNeedSendPic:" + mNeedSendPic + " mSendPicPath:" + mSendPicPath +
        " mSendPicPathHL:" + mSendPicPathHL);
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.setSendPicture(isSend, path, pathHL);
        } else if (mLinkType == KRNS_LINK) {
            mediaCamera.setSendPicture(isSend,path, pathHL);
        }
    }

    /**
     * Returns -1 for a null source or target; widths above 324 or not positive become 324, and the
     * height is passed unchanged.
     */
    public static int createGifFromMp4(String srcPath,String logoPath,String gifPath, double duration, int width, int height) {
        if (srcPath == null || gifPath == null) {
            return -1;
        }
        if (width > 324 || width <= 0) {
            width = 324;
        }
        return VideoEffect.createGifFromMp4(srcPath, logoPath, gifPath, duration, width,height);
    }

    /**
     * Static: initialises the Zego wrapper with link path 1, logs into "#m-<roomId>" and sets
     * mLongTimeRoom, which later Kronos rooms read.
     */
    public static void loginToLongTimeRoom(String roomId) {
        String tempID = "#m-" + roomId;
        IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
        zegoSaber.initSDK(SDKToolkit.getApplicationContext(), 1);
        zegoSaber.loginToLongTimeRoom(tempID, null, 2);

        mLongTimeRoom = true;
    }

    public void startRecordPushAudio(String path) {
        if ( mLinkType == ZEGO_LINK ) {
            ZegoFactory.getZegoWrapper(ZEGO_LINK).startRecordAudio(path, 2, true);
        }
    }

    public void stopRecordPushAudio() {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoSaber.stopRecordAudio();
        }
    }

    /**
     * Timer task bound to one sender that calls senderH264Data(0, 0) on each run, so it has to be
     * cancelled before that sender is released, as stopSendInner does.
     */
    class TaskSenderH264 extends TimerTask {
        private VideoSender videoSender;

        public TaskSenderH264(VideoSender sender) {
            videoSender = sender;
        }

        @Override
        public void run() {
            videoSender.senderH264Data(0, 0);
        }
    }

    /**
     * Ranks link optimisation results; getOptimizelUrl compares ordinals and rebuilds the URL only
     * above InkeOptimalLevel_None.
     */
    public enum InkeOptimalLevel {
        InkeOptimalLevel_BanOptimal,
        InkeOptimalLevel_None,
        InkeOptimalLevel_LocalDNS,
        InkeOptimalLevel_Domain,
        InkeOptimalLevel_Stream,
        InkeOptimalLevel_LocalDNS_With_Ping,
        InkeOptimalLevel_Domain_With_Ping,
        InkeOptimalLevel_Stream_With_Ping,
        InkeOptimalLevel_LocalDNS_Best_With_Ping,
        InkeOptimalLevel_Count
    }
}
