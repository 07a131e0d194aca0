package com.quavatro.meelivevideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.network_optimization.InkeLinkInfo;
import com.network_optimization.NetworkLinkPreference;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer {
    /**
     * Public sync stream-type codes for callers; no code in this class reads them.
     */
    public static final int SYNC_STREAM_TYPE_MASTER = 926365495;
    public static final int SYNC_STREAM_TYPE_SLAVE = 1936946035;
    /**
     * Value of mPullerRole that makes setStreamUrl rewrite at=0 to at=1 in the URL before parsing
     * it.
     */
    public static final int CHORUS_PULLER_ROLE_EMCEE = 1;

    /**
     * Link kinds stored in mLinkType. They decide which backend start, stop, isPlaying, volume,
     * mute and voice power talk to. DEFAULT_LINK is the value before setStreamUrl runs and after a
     * full release.
     */
    static final int ZEGO_LINK = -100;
    static final int PW_LINK = -200;
    static final int KRNS_LINK = -400;
    static final int DEFAULT_LINK = -300;

    /**
     * Display targets kept so normalStart can attach whichever exists after prepareAsync. When
     * both are set the holder wins. The wrapper path uses only mSurface.
     */
    SurfaceHolder mSurfaceHolder = null;
    Surface mSurface = null;
    private String TAG = "VideoPlayer";

    /**
     * mStreamUrl is the URL in use, and for Kronos links normalStart swaps it for mStreamUrlKrns,
     * which streamInfoCallback builds. mFinalStreamUrl is filled from native invoke bundles.
     * mBackUrl is the parsed backup that the QUIC fallback switches to. mOriginUrl keeps the URL
     * exactly as the caller gave it.
     */
    private String mStreamUrl = "";
    private String mStreamUrlKrns = "";
    private String mFinalStreamUrl = "";
    private String mBackUrl = "";
    private String mOriginUrl = "";

    /**
     * Lifecycle gate. setStreamUrl accepts a URL only in STATE_IDLE. start sets preparing,
     * normalStart sets playing, stop sets stopped, and release, reset and switchUrl return to
     * idle.
     */
    private TargetState mTargetState = TargetState.STATE_IDLE;

    /**
     * Last cache progress and cache error code passed to their listeners, so a repeated value is
     * not reported twice. Before any report these are -1 and 0, so a first error code of 0 is
     * never forwarded.
     */
    private int mLastCachePro = -1;
    private int mLastCacheErrorCode = 0;
    /**
     * Latest stream bitrate from native statistic 91000. getSdkDebugInfo multiplies it by 8 and
     * divides by 1000 to show kbps.
     */
    private int mCurBitrate = 0;

    /**
     * Separate quality contexts: the first serves the live, VOD, file or pipe player, and the
     * second only the short-video report built in getShortVideoLog.
     */
    private QualityAssurancePoly QAContext;
    private QualityAssurancePoly QAContextShortVideo;
    /**
     * Counts statistic-91000 messages. CDN cache counters are sampled, and read again in stop,
     * only while this count is at most 60.
     */
    private int mCDNCacheInvokeCount = 0;

    /**
     * Parsed optimize flag. mErrorRunnable passes it back to setStreamUrl on retry, and
     * normalStart reports it as the fast-server flag for PZSP streams.
     */
    private boolean mDetectFastServerFlag = false;
    VideoEvent.EventListener mEventListener = null;
    VideoEvent.EventListener mZegoEventListener = null;
    VideoEvent.CacheDownloadProEventListener mCacheDownloadProListener = null;
    VideoEvent.CacheDownloadErrorCodeEventListener mCacheDownloadErrorCodeListener = null;
    VideoEvent.VideoRotationChangedEventListener mRotationChangedListener = null;
    VideoEvent.VideoSizeChangedListener mVideoSizeChangedListener = null;
    VideoEvent.RoomAuditNotifyListener mRoomAuditNotifyListener = null;
    /**
     * Kind of source. setStreamType maps it to a quality log type and to the live-stream option,
     * and the codec selector returns no codec for VOD.
     */
    public enum PlayerStreamType
    {
        PLAYER_STREAM_TYPE_LIVE,
        PLAYER_STREAM_TYPE_VOD,
        PLAYER_STREAM_TYPE_LOCAL_FILE,
        PLAYER_STREAM_TYPE_PIPE
    }
    public enum ServiceProviderType
    {
        SPStandardHTTP_RTMP,
        SPChinaNetCenter,
        SPPowerinfo
    }
    /**
     * Ordinal levels for link optimisation. normalStart compares a lookup result with the ordinal
     * of InkeOptimalLevel_None, and only a higher level rebuilds the URL with the chosen address
     * and port.
     */
    public enum InkeOptimalLevel
    {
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
    /**
     * Not assigned anywhere in this class, so it keeps the standard HTTP/RTMP value.
     */
    ServiceProviderType mStreamType = ServiceProviderType.SPStandardHTTP_RTMP;
    PlayerStreamType mPlayerStreamType = PlayerStreamType.PLAYER_STREAM_TYPE_LIVE;

    /**
     * The current native player. Reset, switch and release paths replace it or set it to null, so
     * every public method checks it first. mIjkPlayerLock guards the swaps that errReport reads
     * against.
     */
    public IjkMediaPlayer ijkMediaPlayer = null;

    private final Object mIjkPlayerLock = new Object();

    /**
     * Selects the PZSP handling: node IP lookups after open, first render and buffering end, and
     * the optimize flag as the reported fast-server value. Nothing in this class sets it to true.
     */
    private boolean isPZSP = false;
    /**
     * Sliding window of stall snapshots, added on message 91050 and read on 91040. When a snapshot
     * is added, entries more than observedInterval ms older than it are dropped.
     */
    private ArrayList<BufferedBlockObject> bufferedList = new ArrayList<BufferedBlockObject>();
    /**
     * Stall tracking. 91040 sets the start flag and time, and 91050 adds the elapsed ms to
     * totalBufferedDuration and counts one stall. getPlayerDebugInfo and getSdkDebugInfo report
     * both totals.
     */
    private boolean isBufferedStart = false;
    private long lastBufferedStartTime = -1;
    private long bufferedCount = 0;
    private long totalBufferedDuration = 0;

    /**
     * Window thresholds from setObserveParameters, 60000 ms, 5 stalls and 20000 ms by default from
     * initPlayer. A zero interval or zero count turns the 91040 check off.
     */
    private int observedInterval = 0;
    private int observedBufferedCount = 0;
    private int observedBufferedDuration = 0;
    /**
     * Server address shown to callers. It comes from native invoke bundles, the PZSP node lookup,
     * the wrapper's UID on the wrapper path, or the quic_fake_ip marker for QUIC streams.
     */
    private String curIPString = null;
    private String playerOpenDetail = null;

    /**
     * Static state shared by all instances. Only one SEI listener exists at a time, set through
     * any instance.
     */
    private static String psGlobalInitPath = VideoManager.mLogPath;
    private static boolean psGlobalInited = false;
    private static VideoEvent.VideoPlayerSeiInfoEventListener mSeiEventListener = null;

    /**
     * Static fields filled by get_video_play_info and get_video_metadata_info. They are shared by
     * every instance, and getShortVideoLog reads whatever the last report left.
     */
    private static String mVid = null;
    private static String mDownloadTime = null;
    private static String mSpeed = null;
    private static String mFsize = null;
    private static String mUrl =null;
    private static String mServerIp =null;
    private static String mCacheDuration = null;
    private static String mFirstRenderDuration = null;
    private static VideoEvent.CacheDownloadInfoEventListener mCacheDownloadInfoListener = null;
    private static String mBitRate = null;
    private static String mVideoDuration = null;
    /**
     * Static timestamps. mLoadingDuration marks the last buffering start and mRenderFirstFrameTime
     * the moment a prepare or cache play began, so the durations stored in mCacheDuration and
     * mFirstRenderDuration are process-wide, not per player.
     */
    private static long mLoadingDuration = 0;
    private static long mRenderFirstFrameTime = 0;
    /**
     * Registry of instances, created on first construction and guarded by the class lock. The
     * static mute and volume helpers walk it, and release removes the instance and gives up audio
     * focus once it is empty.
     */
    private static Vector<VideoPlayer> sVideoPlayerVec = null;

    /**
     * Set by Seek so the next buffering-end message also fires event 17. Messages 2 and 100 clear
     * it.
     */
    private boolean isJustDoSeek = false;
    /**
     * Audio stream id, reapplied to each new native player after error, completion and audit
     * rebuilds, because a fresh player starts without it.
     */
    private int curSid = -1;

    /**
     * Kronos session state. The room id and slot come from the parsed URL, the SSRC and info flag
     * from streamInfoCallback, and the display slot from KronosSetDisPlaySlot.
     */
    private String mKronosRoomID;
    private long mKronosSSRC;
    private int mKronosSlot;
    private int mKronosDisSlot;
    private KronosRoom mKronosRoom;
    private boolean mKronosRoomInfoGet = false;
    private boolean forceUseFastStream = false;

    /**
     * Hard-decode switches. mEnableHardDecode and a clear mAuditForbidVideo are both needed for
     * the mediacodec options, and mEnableWhiteList makes the codec selector require an
     * adapt-config decode mode of 1.
     */
    private boolean mEnableHardDecode = true;
    private boolean mAuditForbidVideo = false;
    private boolean mEnableWhiteList = true;

    /**
     * When false, setStreamUrl skips the chase-rate setup even if the URL asks for it.
     */
    private boolean mEnableChaseRate = true;

    /**
     * Single worker thread, so native releases, transforms and cache plays run one at a time in
     * the order they were queued.
     */
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    private Handler mEventHandler = new Handler(Looper.getMainLooper());

    public void setForceUseFastStream(boolean forceUseFastStream){
        this.forceUseFastStream = forceUseFastStream;
    }
    public String getCurIPString(){
        return curIPString;
    }
    public String getPlayerOpenDetail(){
        return playerOpenDetail;
    }

    /**
     * Wall-clock time of construction, then of each normalStart prepare.
     */
    private long mEnterRoomTime = System.currentTimeMillis();

    /**
     * Ping summary from the link preference lookup, shown in getSdkDebugInfo. It stays <off> until
     * a lookup runs.
     */
    private String pingDebugInfo = "<off>";

    private int mVideoCodecID = 0;  // 1:H264 2:H265(HEVC)

    /**
     * Snapshot of the running stall totals at curTime. The difference between the oldest and
     * newest snapshot gives the stalls and stall time inside the window.
     */
    class BufferedBlockObject {
        private long curTime;
        private long totalBufferedDuration;
        private long bufferedCount;

        public BufferedBlockObject(long curTime, long totalBufferedDuration, long bufferedCount) {
            this.curTime = curTime;
            this.totalBufferedDuration = totalBufferedDuration;
            this.bufferedCount = bufferedCount;
        }

        public long getCurTime() {
            return curTime;
        }

        public void setCurTime(long curTime) {
            this.curTime = curTime;
        }

        public long getTotalBufferedDuration() {
            return totalBufferedDuration;
        }

        public void setTotalBufferedDuration(long totalBufferedDuration) {
            this.totalBufferedDuration = totalBufferedDuration;
        }

        public long getBufferedCount() {
            return bufferedCount;
        }

        public void setBufferedCount(int bufferedCount) {
            this.bufferedCount = bufferedCount;
        }
    }

    /**
     * Library loader that ignores the requested name and loads the engine's native libraries in
     * one call.
     */
    private static final IjkLibLoader inkeLibLoader = new IjkLibLoader() {
        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {

                VideoEngine.loadLibraries();

        }
    };

    private static AudioManager mAudioManager;

    /**
     * Applies system audio focus to every registered player. A gain unmutes them, any loss mutes
     * them, and a permanent loss also gives the focus back. Each call goes through setAudioMute,
     * so it also overwrites every instance's stored mute flag.
     */
    private static AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    android.util.Log.d("videoPlayer", "AUDIOFOCUS_GAIN");
                    setAllAudioMute(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    android.util.Log.d("videoPlayer", "AUDIOFOCUS_LOSS");
                    setAllAudioMute(true);
                    abandonAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    android.util.Log.d("videoPlayer", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    setAllAudioMute(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    android.util.Log.d("videoPlayer", "AUDIOFOCUS_LOSS_TRANSIENT");
                    setAllAudioMute(true);
                    break;
                default:
            }
        }
    };

    /**
     * Held weakly so the player does not keep a caller's context alive. netWorkState and the
     * wrapper init path both handle it being cleared, and release drops it.
     */
    private WeakReference<Context> mContext;

    /**
     * linkType and roomId are not read. The native player must exist before initPlayer, which
     * configures it. The instance is then added to the registry, under the class lock, for the
     * static audio helpers.
     */
    public VideoPlayer(Context context,int linkType,long roomId){
        SDKToolkit.INKELOGE("ljc","this:"+this+" VideoPlayer");
        if(ijkMediaPlayer == null){
            ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
        }
        this.mContext= new WeakReference<>(context);
        this.initPlayer();
        synchronized (VideoPlayer.class){
            if(sVideoPlayerVec == null){
                sVideoPlayerVec = new Vector<>();
            }
            sVideoPlayerVec.add(this);
        }
        // Relays every wrapper event to the current listener. On event 604 it marks the open as
        // successful, which ends the delay-catch watchdog quietly, and submits an open report
        // whose all_time is the wrapper's play-state open time for this stream id.
        mZegoEventListener = new VideoEvent.EventListener() {
            @Override
            public void onVideoEvent(int ev) {
                if (mEventListener != null){
                    mEventListener.onVideoEvent(ev);
                }
                if (ev == 604){
                    openSuccess = true;
                    long openTime = ZegoFactory.getZegoWrapper(ZEGO_LINK).getPlayStateOpenTime(mZegoStreamID);
                    playerOpenDetail = "{";
                    playerOpenDetail += "\"stream_url\":" + "\"" + mStreamUrl + "\"" +",";
                    playerOpenDetail += "\"all_time\":" + "\"" + openTime + "\"" +",";
                    playerOpenDetail += "\"open_status\":" + "\"success\"}";
                    android.util.Log.e("ljc","player"+VideoPlayer.this+""+playerOpenDetail);
                    QAContext.setStreamURL(false,mStreamUrl,mStreamUrl,"",false);
                    QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
                    QAContext.submitPlayerOpenInfo();

                }

            }
        };


    }
    /**
     * Convenience form that passes zero link type and room id, neither of which is read.
     */
    public VideoPlayer(Context context){
        this(context,0,0);
    }

    /**
     * Called once from the constructor. It sets the log level, options, listeners, both quality
     * contexts and the default stall thresholds. Only the first instance fetches the static
     * AudioManager, and it needs a live context at that point.
     */
    private void initPlayer() {
        SDKToolkit.INKELOGE("ljc", "this:" + this + " initPlayer");
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
        QAContext = new QualityAssurancePoly();
        QAContextShortVideo = new QualityAssurancePoly();
        QAContext.changeLogType(512);
        setObserveParameters(60000, 5, 20000);
        ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
        ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.get().getSystemService(Context.AUDIO_SERVICE);

        }
    }

    /**
     * Applies the full option set to the current native player. Reset, switch, audit and error
     * paths call it again on every new player. The Kronos options come from fields that the
     * setStreamUrl overloads stored, so a rebuilt player keeps the room data, and the stored mute
     * flag is applied at the end.
     */
    private void setIJKPlayerOption(){
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"opensles",0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"overlay-format", SDL_FCC_RV32);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"framedrop",1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"inke_live_stream",1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"start-on-prepared",1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC,"skip_loop_filter",48);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"enable-accurate-seek",1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"inke_kronos_roomid", curUid);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"inke_kronos_room_timestamp", curEnterTime);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"inke_kronos_master_flag", curIsMain?1:0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"inke_kronos_room_stream_type", curStreamType);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_fm", SDKToolkit.getIntValue(1000));
        // Hardware decoding needs a parsed URL that asks for it, hard decoding enabled and no
        // audit video ban. The HEVC settings override the AVC mime type only when the URL requests
        // HEVC and the adapt config's HEVC mode is 1.
        if(mStreamParser!=null && mStreamParser.getEnableHardWareDecoder() > 0 && mEnableHardDecode&& !mAuditForbidVideo) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async-init-decoder", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/avc");
            if(mStreamParser  != null && mStreamParser.getPullHevc()==1 && AdaptConfigMgr.getInstance().getHevcDecodeMode() == 1){
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/hevc");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
                android.util.Log.i("lmm", "set hevc decoder parameters success.");
            }
        }else{
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"mediacodec",0);
        }
        setAudioMute(curMuteFlag);
    }

    private PlayerExtraEventListener mExtraEventListener;

    /**
     * Callback for LRC timestamps and chorus messages from native invokes. Event 1 carries the
     * timestamp and chorus id, and event 2 carries neither.
     */
    public static interface PlayerExtraEventListener {
        void reportEvent(int event, long timestamp, String extra);
    }

    public void setExtraEventListener(PlayerExtraEventListener listener) {
        SDKToolkit.INKELOGE("ljc", "setExtraEventListener:" + listener);
        this.mExtraEventListener = listener;
    }

    public int getCurPlayerBitrate(){
        return this.mCurBitrate;
    }

    /**
     * Returns 1 when the active network is available and connected, otherwise 0. A cleared context
     * or any exception also gives 0.
     */
    public int netWorkState(){
        int netState = 0;
        try {
            Context context = null;
            if(this.mContext !=null){
                context = this.mContext.get();
            }
            if(context!=null){
                ConnectivityManager cm = (ConnectivityManager)context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isAvailable() && info.isConnected()){
                    return 1;
                }else{
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netState;
    }

    /**
     * Overlay format value passed to the player's overlay-format option.
     */
    private final static int SDL_FCC_RV32 = 0x32335652;

    /**
     * Reads one native debug slot, or returns 0 when no player exists.
     */
    private long getDebugInfoLong(int what) {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.getDebugInfoLong(what);
        }
        return 0L;
    }

    /**
     * Builds and submits a failed-open report. Only one call per watchdog run gets through:
     * ifErrorReport blocks repeats, and the caller must be the current delayCatchThread, so a
     * thread that was replaced or interrupted cannot report.
     */
    private void errReport() {
        synchronized(this) {
            if(ifErrorReport == true) {
                return;
            }
            synchronized(delayCatchThreadReportLock) {
                if (delayCatchThread != null) {
                    if (Thread.currentThread().getId() != delayCatchThread.getId()) {
                        return;
                    }
                } else {
                    return;
                }

                ifErrorReport = true;
            }

            if(mEventListener!=null){
                mEventListener.onVideoEvent(7);
            }
            // Time since the last prepare or cache play began, stored as the first-render duration
            // although nothing rendered.
            mFirstRenderDuration = String.valueOf(System.currentTimeMillis() - mRenderFirstFrameTime);

            playerOpenDetail = "{";
            playerOpenDetail += "\"open_status\":" + "\"failed\"";
            // Timing fields are read only while a player exists and no native release is running
            // on the executor. Otherwise the report carries only the failed status.
            synchronized(mIjkPlayerLock) {
                if(ijkMediaPlayer != null && !isPlayReleaseing) {
                    playerOpenDetail += "," ;
                    String serverIP = null;
                    if(isPZSP) {
                        serverIP = ijkMediaPlayer.getNodeIp();
                        SDKToolkit.INKELOGE("ljc", "pzsp serverIP:" + serverIP);
                        QAContext.setServerIP(serverIP);
                        curIPString = serverIP;
                    }

                    long initTime,connectTime,firstRspTime,
                            decodeFft,renderFft,allTime,audioOpen,videoOpen,videoEndToFirstDecode;
                    long endTime,firstDecodeTime,startTime,connectEndTime,httpRspTime,decoderOpenTime,
                            firstRenderTime,httpRspCode,audioBegin,audioEnd,videoBegin,videoEnd;

                    endTime = getDebugInfoLong(1);
                    firstDecodeTime = getDebugInfoLong(2);
                    startTime = getDebugInfoLong(3);
                    connectEndTime = getDebugInfoLong(4);
                    httpRspTime = getDebugInfoLong(5);
                    decoderOpenTime = getDebugInfoLong(6);
                    firstRenderTime = getDebugInfoLong(7);
                    httpRspCode = getDebugInfoLong(8);
                    audioBegin = getDebugInfoLong(15);
                    audioEnd = getDebugInfoLong(16);
                    videoBegin = getDebugInfoLong(17);
                    videoEnd = getDebugInfoLong(18);

                    // Each span is the difference between two debug slots divided by 1000, the
                    // same scaling getSdkDebugInfo labels as ms. For example, slot values
                    // 1,000,000 and 1,450,000 give 450.
                    initTime = (firstDecodeTime - endTime) / 1000;
                    connectTime = (startTime - firstDecodeTime) / 1000;
                    firstRspTime = (connectEndTime - startTime) / 1000;
                    decodeFft = (firstRenderTime - decoderOpenTime) / 1000;
                    renderFft = (httpRspCode - firstRenderTime) / 1000;
                    allTime = (httpRspCode - endTime) / 1000;
                    audioOpen = (audioEnd - audioBegin) / 1000;
                    videoOpen = (videoEnd - videoBegin) / 1000;
                    videoEndToFirstDecode = (firstRenderTime - videoEnd) / 1000;

                    int videoDecoderMode = 0;
                    int decoderMode = -1;
                    if (ijkMediaPlayer != null) {
                        videoDecoderMode = ijkMediaPlayer.getVideoDecoder();
                    }

                    // Decoder value 2 is reported as 1 and value 1 as 0. Any other value stays -1.
                    switch (videoDecoderMode) {
                        case 2:
                            decoderMode = 1;
                            break;
                        case 1:
                            decoderMode = 0;
                            break;
                    }

                    playerOpenDetail += "\"init_time\":" + initTime + ",";
                    playerOpenDetail += "\"connect_time\":" + connectTime + ",";
                    playerOpenDetail += "\"first_rsp_time\":" + firstRspTime + ",";
                    playerOpenDetail += "\"decode_fft\":" + decodeFft + ",";
                    playerOpenDetail += "\"render_fft\":" + renderFft + ",";
                    // The http_code key carries the difference-free value of slot 5, not a
                    // computed span.
                    playerOpenDetail += "\"http_code\":" + httpRspTime + ",";
                    playerOpenDetail += "\"all_time\":" + allTime + ",";
                    playerOpenDetail += "\"audio_open\":" + audioOpen + ",";
                    playerOpenDetail += "\"video_open\":" + videoOpen + ",";
                    playerOpenDetail += "\"video_end_to_first_decode\":" + videoEndToFirstDecode + ",";
                    playerOpenDetail += "\"DecoderMode\":" + decoderMode + ",";
                    playerOpenDetail += "\"stream_url\":\"" + mStreamUrl + "\",";
                    playerOpenDetail += "\"final_stream_url\":\"" + mFinalStreamUrl + "\"";
                }
            }
            playerOpenDetail += "}";

            SDKToolkit.INKELOGE("ljc", "player open err, delay or er playerOpenDetail:" + playerOpenDetail);

            QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
            QAContext.submitPlayerOpenInfo();
        }

    }

    /**
     * Parses a JSON reply with dm_error and an addr array. When dm_error is 0 and the first entry
     * has a non-empty addr, the whole player is rebuilt and started on that URL. A non-zero error,
     * an empty array or malformed JSON leaves playback unchanged.
     */
    public void setSwitchUrlMessage(String message){
        if(!TextUtils.isEmpty(message)){
            try {
                JSONObject jsonObject = new JSONObject(message);
                int error = jsonObject.getInt("dm_error");
                if(error != 0){
                    String errorMsg = jsonObject.getString("error_msg");
                }else{
                    JSONArray jsonArray = jsonObject.getJSONArray("addr");
                    if(jsonArray !=null && jsonArray.length()>0){
                        JSONObject object = jsonArray.getJSONObject(0);
                        String url = object.getString("addr");
                        if(!TextUtils.isEmpty(url)){
                            // release() clears mContext and mErrorRunnable, so both are saved
                            // before and restored after. Without this, later network checks and
                            // error retries would have nothing to use.
                            WeakReference<Context> context = mContext;
                            Runnable errorRunnable = mErrorRunnable;
                            release();
                            mContext = context;
                            mErrorRunnable = errorRunnable;
                            // release() leaves the state idle, which setStreamUrl needs before it
                            // accepts the new URL.
                            ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
                            setIJKPlayerOption();
                            ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
                            ijkMediaPlayer.setOnErrorListener(mErrorListener);
                            ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
                            ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
                            ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
                            setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
                            setStreamUrl(url,false);
                            start();
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets the stall window in ms, the stall-count threshold and the stall-time threshold in ms
     * that message 91040 compares against.
     */
    public void setObserveParameters(int interval, int count, int bufferedDuration) {
        this.observedInterval = interval;
        this.observedBufferedCount = count;
        this.observedBufferedDuration = bufferedDuration;
    }
    /**
     * Also switches the quality log type: live 512, VOD 4096, local file 4352 and pipe 4608. It
     * returns 0 in every case, including when there is no player.
     */
    public int setStreamType(PlayerStreamType type)
    {
        if(ijkMediaPlayer == null)
            return 0;
        mPlayerStreamType = type;

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream", (type == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE) ? 1 : 0);

        if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE)
        {
            QAContext.changeLogType(512);

        } else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD)
        {
            QAContext.changeLogType(4096);
        } else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE)
        {
            QAContext.changeLogType(4352);
        } else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_PIPE)
        {
            QAContext.changeLogType(4608);
        }

        return 0;
    }

    /**
     * Stores room id, time, master flag and stream type so setIJKPlayerOption can apply them to
     * rebuilt players, sets them on the current player, then continues in the two-argument form.
     */
    public void setStreamUrl(String liveStreamUrl, boolean fastServer,long roomId ,long time,boolean isMain,int streamType){
        curUid = roomId;
        curEnterTime = time;
        curIsMain = isMain;
        curStreamType = streamType;
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"inke_kronos_roomid", roomId);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"inke_kronos_room_timestamp", time);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"inke_kronos_master_flag", isMain?1:0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"inke_kronos_room_stream_type", streamType);
        setStreamUrl(liveStreamUrl,fastServer);

    }
    /**
     * Same as the six-argument form, but curStreamType keeps its earlier value and its option is
     * not set again here.
     */
    public void setStreamUrl(String liveStreamUrl, boolean fastServer,long roomId ,long time,boolean isMain){
        curUid = roomId;
        curEnterTime = time;
        curIsMain = isMain;
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"inke_kronos_roomid", roomId);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"inke_kronos_room_timestamp", time);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"inke_kronos_master_flag", isMain?1:0);
        setStreamUrl(liveStreamUrl,fastServer);

    }

    private long curUid = 0;
    private long curEnterTime = 0;
    private boolean curIsMain = false;
    private int curStreamType = 0;

    public void setStreamUrl(String liveStreamUrl, boolean fastServer) {
        SDKToolkit.INKELOGE("ljc", "this:" + this + " setStreamUrl:" + liveStreamUrl + ", isForcePK:" + mForcePK);
        if(mTargetState != mTargetState.STATE_IDLE){
            SDKToolkit.INKELOGE("ljc","not STATE_IDLE do not change URL");
            return;
        }
        if(TextUtils.isEmpty(liveStreamUrl)){
            SDKToolkit.INKELOGE("startSend","The url is null!");
            return;
        }
        mOriginUrl = liveStreamUrl;
        // For the emcee role, a URL containing at=0 becomes one with at=1, while mOriginUrl keeps
        // the unmodified form.
        if(mPullerRole == CHORUS_PULLER_ROLE_EMCEE){
            liveStreamUrl = mOriginUrl.replace("at=0","at=1");
            SDKToolkit.INKELOGE("ljc", "EMCEE pull");
        }
        final IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
        // While the wrapper is publishing, a URL ending in aac or m4a goes to it as gift music and
        // no player state changes. For example, a URL ending in song.m4a has lastIndexOf("m4a")
        // equal to its length minus 3.
        if (zegoWrapper.isPublishingStream()){
            if(liveStreamUrl.lastIndexOf("aac") == liveStreamUrl.length()- 3 ||
                    liveStreamUrl.lastIndexOf("m4a") == liveStreamUrl.length()- 3){
                zegoWrapper.startPlayGiftMusic(liveStreamUrl);
                return;
            }
        }

        if(forceUseFastStream){
            String rid = SDKToolkit.getKrnsRoomID(liveStreamUrl);

            int idx = rid.indexOf("_");
            int idx2 = rid.indexOf(".");
            if (idx > 0) {
                rid = rid.substring(0, idx);
            } else if (idx2 > 0) {
                rid = rid.substring(0, idx2);
            }
            liveStreamUrl = "krns://LinkServerAddr/"+rid+"?&ikKnSlot=0";
            SDKToolkit.INKELOGE("ljc", "play old url change krns:" + liveStreamUrl);
        }

        // Forced audio: krns URLs get &ikKnFM=1 appended, and other URLs with an ikPath parameter
        // have ikPath=2 changed to ikPath=1.
        if(SDKToolkit.getForcePushAudio()) {
            if (liveStreamUrl.startsWith("krns://")) {
                liveStreamUrl += "&ikKnFM=1";
            } else if (liveStreamUrl.contains("ikPath=")) {
                liveStreamUrl = liveStreamUrl.replace("ikPath=2", "ikPath=1");
            }
        }
        SDKToolkit.INKELOGE("ljc", "fix url: "+ liveStreamUrl);
        // The previous parse result is passed in, and every parser read below and in later methods
        // sees this parse.
        mStreamParser = SDKToolkit.parseUrl(liveStreamUrl, mStreamParser);
        float slowChaseRate = mStreamParser.getSlowChaseRate();
        float fastChaseRate = mStreamParser.getFastChaseRate();
        int min = mStreamParser.getMinDelayForChase();
        int max = mStreamParser.getMaxDelayForChase();
        int hardwareDecode = mStreamParser.getEnableHardWareDecoder();
        // An SDK int value of 1 under key 1000 turns hardware decoding off here, the same value
        // that marks the stream as an audio link below.
        if(hardwareDecode == 1 && SDKToolkit.getIntValue(1000) == 1){
            SDKToolkit.INKELOGE("ljc", "fm close video mediacodec");
            hardwareDecode = 0;
        }
        int useHevc = mStreamParser.getPullHevc();
        if(ijkMediaPlayer == null)
            return;
        // Chase rate is set only when either parsed rate differs from 1.0. With both at 1.0 the
        // player keeps its default speed behaviour.
        if(mEnableChaseRate && (slowChaseRate!=1.0f || fastChaseRate!=1.0f)){
            SDKToolkit.INKELOGE("lhf","[setPlaybackChaseRate]:slowChaseRate:"+slowChaseRate+"fastChaseRate:"+fastChaseRate+"minDelayForChase:"+min+"maxDelayForChase:"+max);
            ijkMediaPlayer.setPlaybackChaseRate(true,slowChaseRate,fastChaseRate,min,max);
        }
        if(hardwareDecode > 0 && mEnableHardDecode) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async-init-decoder", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/avc");
            android.util.Log.i("lmm", "useHevc: " + useHevc + " getHevcDecodeMode: " + AdaptConfigMgr.getInstance().getHevcDecodeMode());
            if (useHevc == 1 && AdaptConfigMgr.getInstance().getHevcDecodeMode() == 1) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/hevc");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
                android.util.Log.i("lmm", "set hevc decoder parameters success.");
            }
            // The backup URL option is set only on the hardware-decode path.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cdn-url-backup", liveStreamUrl);
        } else{
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"mediacodec",0);
        }

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", mStreamParser.getIkPlayerAOut());

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_origin_url",mOriginUrl);
        // Forced audio from the toolkit pins the link path to 1, which both selects the wrapper
        // path and marks the stream as an audio link for the quality report.
        linkPathType  = SDKToolkit.getForceZegoAudio() ? 1 : mStreamParser.getLinkPath();
        pushHost = mStreamParser.getPushHost();
        QAContext.setLiveStreamType(2);
        boolean isAudioLink = (SDKToolkit.getIntValue(1000) == 1 || linkPathType == 1);
        QAContext.setAudioLive(isAudioLink);
        QAContext.setSlot(String.valueOf(mStreamParser.getSlot()));

        // Wrapper path. The stream id is s-<link type>-<stream id>, both taken from the part
        // before '?'; for example link type mlinkm and id 42 give s-mlinkm-42 and room #m-42. Only
        // mlinkm streams initialise the wrapper SDK and set a room, which start() then logs into.
        if(linkPathType > 0){
            QAContext.setLiveStreamType(1);

            String[] split = liveStreamUrl.split("\\?");
            roomIdIndex = SDKToolkit.getStreamId(split[0]);
            linkTypeIndex = SDKToolkit.getRoomId(split[0]);
            zegoWrapper.setMeetStream(false);
            zegoWrapper.setOriginUrl(liveStreamUrl);
            zegoWrapper.setAlScale(mStreamParser.getAlScale());

            mZegoStreamID = "s-"+linkTypeIndex+"-"+roomIdIndex;
            zegoWrapper.setPlayerEventCallback(mZegoEventListener,mZegoStreamID);
            zegoWrapper.setParentPlayer(this,mZegoStreamID);
            if(linkTypeIndex.equals("mlinkm")){
                if(mContext !=null){
                    Context context = mContext.get();
                    if(context != null) {
                        zegoWrapper.initSDK(context, linkPathType);
                    }
                }
                mZegoRoomID = "#m-"+roomIdIndex;
            }
            // The view is bound now if a surface already exists. Otherwise the setDisplay
            // overloads and updatePlayerView bind it later.
            if(mSurface!=null)
                zegoWrapper.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
            zegoWrapper.setIsFastPull(mStreamParser.getFastPull());
            mLinkType = ZEGO_LINK;
            curIPString = zegoWrapper.getUID();
            mStreamUrl = liveStreamUrl;

        } else if(liveStreamUrl.startsWith("krns://")){
            QAContext.setLiveStreamType(0);

            mKronosSlot = mStreamParser.getSlot();
            mKronosRoomID = SDKToolkit.getKrnsRoomID(liveStreamUrl);
            String muid = SDKToolkit.getUID();
            SDKToolkit.INKELOGE("ljc", this+" go Kronos,UID="+muid+",mKronosRoomID="+
                    mKronosRoomID+",mKronosSlot="+mKronosSlot);

            if (!TextUtils.isEmpty(mKronosRoomID) && !TextUtils.isEmpty(muid) ) {
                int ret = kronosLoginRoom(mKronosRoomID, muid);
                SDKToolkit.INKELOGE("ljc", "kronosLoginRoom ret="+ret);
            }

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_fm", SDKToolkit.getIntValue(1000));

            mLinkType = KRNS_LINK;
            mStreamUrl = liveStreamUrl;


        }else {
            mStreamUrl = liveStreamUrl;
            mBackUrl = mStreamParser.getBackUrl();

            if("ext.zego.link.example".equals(pushHost))
                zegoWrapper.setMeetStream(true);
            FastServerSelector.getInstance().preloadLiveStream(new String[]{liveStreamUrl});
            mDetectFastServerFlag = mStreamParser.getOptimize();
            QAContext.resetData();
            QAContext.setStartTimeNode();
            mLinkType = PW_LINK;
            SDKToolkit.INKELOGE("ljc", "PW_LINK or others");
        }
    }

    private String roomIdIndex;
    private String linkTypeIndex;
    private int linkPathType;
    private String pushHost;

    /**
     * Returns -1 for empty arguments, and 1 for PK rooms, where the parsed domain is pk or PK was
     * forced, without initialising the room; otherwise it returns the room manager's result. The
     * KronosRoom is created once and reused until kronosLogoutRoom.
     */
    public int kronosLoginRoom(String roomID,String uid) {
        SDKToolkit.INKELOGE("ljc", this+" kronosLoginRoom roomId="+roomID+",userId="+uid);
        if (!TextUtils.isEmpty(roomID)&&!TextUtils.isEmpty(uid)) {

            KronosRoom.kronosSetKrnsEnv(SDKToolkit.getKrnsEnv());
            if (mKronosRoom == null) {
                mKronosRoom = new KronosRoom(this);
            }

            String domain = mStreamParser.getDomain();
            if((!TextUtils.isEmpty(domain)&&domain.equals("pk")) || mForcePK){
                SDKToolkit.INKELOGE("ljc", this+" kronosLoginRoom pk");
                return 1;
            }

            KronosRoom.kronosSetUserID(uid);
            return mKronosRoom.initRoomManager(roomID, uid,0);
        } else {
            SDKToolkit.INKELOGE("ljc", this+" kronosLoginRoom params error");
            return -1;
        }
    }
    /**
     * Stops, releases and drops the Kronos room so the next login creates a fresh one. With no
     * room it only logs.
     */
    public void kronosLogoutRoom() {
        SDKToolkit.INKELOGE("ljc", this+" kronosLogoutRoom");
        if (mKronosRoom == null) {
            SDKToolkit.INKELOGE("ljc", this+" kronosLogoutRoom params error");
            return;
        } else {
            mKronosRoom.kronosStopPlay();
            mKronosRoom.release();
            mKronosRoom = null;
        }
    }

    /**
     * The values are only stored. They take effect at the next setStreamUrl, setIJKPlayerOption or
     * codec selection.
     */
    public void setHardDecode(boolean enable, boolean whiteList)
    {
        mEnableHardDecode = enable;
        mEnableWhiteList = whiteList;

    }
    /**
     * The holder is kept so normalStart can reattach it after prepareAsync.
     */
    public void setDisplay(SurfaceHolder sh)
    {
        SDKToolkit.INKELOGE("ljc","this:"+this+" setDisplay:"+sh);
        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.setDisplay(sh);
        mSurfaceHolder = sh;
    }
    /**
     * The surface is stored even without a native player, so a later start or updatePlayerView
     * uses it. For wrapper streams it is also bound to this stream's view.
     */
    public void setDisplay(Surface surface)
    {
        SDKToolkit.INKELOGE("ljc", "this:" + this + " setDisplay:" + surface+"mSurface:"+mSurface);
        mSurface = surface;
        if(linkPathType > 0){
            final IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            if(mSurface!=null)
                zegoWrapper.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
        }

        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.setDisplay(surface);

    }
    /**
     * Like setDisplay(Surface), except the native player gets the frame listener and full-screen
     * flag instead of the surface.
     */
    public void setDisplay(Surface surface,IjkMediaPlayer.DisplayVideoDataListener listener,boolean isFullScreen)
    {
        mSurface = surface;
        if(linkPathType > 0){
            final IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            if(mSurface!=null)
                zegoWrapper.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
        }

        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.setDisplayInterface(listener,isFullScreen);
    }

    /**
     * Stops the watchdog and resets its flags and counter, so the next start gets a fresh budget
     * of 100 ticks and may report again.
     */
    private void interruptDelayCatchThread() {
        synchronized(delayCatchThreadReportLock) {
            if(delayCatchThread != null) {
                delayCatchThread.interrupt();
            }
            delayCatchThread = null;
            ifErrorReport = false;
            openSuccess = false;
            delayCatchSleepTimes.set(100);
        }
    }

    /**
     * Starts the open watchdog unless one already runs. It wakes every 100 ms and decrements a
     * counter that starts at 100. It ends quietly when openSuccess is set or the player is gone,
     * and calls errReport once the counter is below zero, which takes 101 sleeps, about 10.1 s.
     */
    private void delayCatch()
    {
        SDKToolkit.INKELOGE("ljc","delayCatch");
        synchronized(delayCatchThreadReportLock) {
            if(delayCatchThread == null) {
                delayCatchSleepTimes.set(100);
                SDKToolkit.INKELOGE("ljc","new delayCatchThread AND set delayCatchSleepTimes");
                delayCatchThread = new Thread(new Runnable() {
                    public void run() {
                        // An interrupt during the sleep ends the thread through the catch below,
                        // so interruptDelayCatchThread stops it without a report.
                        while(Thread.currentThread().isInterrupted() == false) {
                            if(openSuccess || ijkMediaPlayer == null) {
                                SDKToolkit.INKELOGE("ljc","openSuccess:"+openSuccess+" (ijkMediaPlayer ==null):"+(ijkMediaPlayer ==null));
                                return;
                            }
                            if(delayCatchSleepTimes.get() < 0){
                                SDKToolkit.INKELOGE("ljc","errReport");
                                errReport();
                                return;
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                            delayCatchSleepTimes.getAndDecrement();
                        }
                    }
                });
                delayCatchThread.start();
            }
        }
    }

    /**
     * Marks the state as preparing, arms the watchdog, then starts the backend chosen by
     * setStreamUrl. Kronos streams play at once when streamInfoCallback has already supplied an
     * address. Otherwise they need a room id, a slot from 0 to 10 and a user id, and playback
     * begins when the address callback posts normalStart.
     */
    public void start()
    {
        SDKToolkit.INKELOGE("ljc", "start() this:" + this);
        mTargetState = TargetState.STATE_PREPARING;
        SDKToolkit.INKELOGE("wlz","delay catch start  ");
        //delay catch
        delayCatch();
        switch(mLinkType)
        {
            case PW_LINK:
            {
                normalStart();
                break;
            }
            case ZEGO_LINK:
            {

                final IZegoSaber wrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);

                // mlinkm streams log into their room before playing.
                if (mZegoStreamID.contains("mlinkm"))
                {
                    ZegoLog.i("First stream need to be login room!");
                    wrapper.loginRoom(mZegoRoomID, mZegoStreamID, 2);
                }
                wrapper.startPlay(mZegoStreamID);
                break;
            }
            case KRNS_LINK:
            {
                if (mKronosRoomInfoGet) {
                    SDKToolkit.INKELOGE("ljc", "krns already get info just start!!");
                    normalStart();
                }
                else {
                    SDKToolkit.INKELOGE("ljc", "play start rid:" + mKronosRoomID + " slot:" + mKronosSlot);
                    String muid = SDKToolkit.getUID();
                    if(mKronosRoomID != null && !mKronosRoomID.isEmpty() && mKronosSlot >= 0 && mKronosSlot <= 10 && !TextUtils.isEmpty(muid)) {

                        // Forced fast streams initialise the room and request its info with the
                        // display slot before the play call.
                        if(forceUseFastStream){
                            SDKToolkit.INKELOGE("ljc", "forceUseFastStream");

                            mKronosRoom.initRoomManager(mKronosRoomID,muid,0);
                            mKronosRoom.kronosSetRoomInfo(mStreamUrl,mKronosRoomID,mKronosSlot,mKronosDisSlot);
                            mKronosRoom.kronosStartGetInfo();
                        }

                        // A positive target user id names the peer to play; otherwise an empty id
                        // is passed.
                        String kPeerID = "";
                        if(mTargetUserID > 0){
                            kPeerID = String.valueOf(mTargetUserID);
                        }
                        mKronosRoom.kronosStartPlay(mKronosRoomID, mKronosSlot, kPeerID);

                    }
                }
            }
            default:
                break;
        }
    }
    /**
     * Plays the given URL directly through normalStart, skipping setStreamUrl's parsing and state
     * check.
     */
    public void testStartPlayKrns(String streamUrl){
        mStreamUrl = streamUrl;
        normalStart();
    }
    /**
     * Asks for transient focus on the music stream and unmutes every player whether or not the
     * request is granted. It returns true only when granted, and false when no instance has
     * fetched the AudioManager yet.
     */
    public static boolean requestAudioFocus() {
        if (VideoPlayer.mAudioManager == null) {
            return false;
        }
        boolean isSuccess = false;
        int result = VideoPlayer.mAudioManager.requestAudioFocus(mAudioFocusChange,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        setAllAudioMute(false);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            isSuccess = true;
        }
        return isSuccess;

    }

    public static void abandonAudioFocus() {
        if (VideoPlayer.mAudioManager != null) {
            VideoPlayer.mAudioManager
                    .abandonAudioFocus(mAudioFocusChange);
        }
    }

    /**
     * Applies to every registered instance. Each call also overwrites that instance's stored mute
     * flag.
     */
    public static void setAllAudioMute(boolean isMute) {
        for (VideoPlayer item : sVideoPlayerVec) {
            item.setAudioMute(isMute);
        }
    }
    /**
     * Sets every registered player's volume, then the global volume in the quality module.
     */
    public static void setAllAudioVolume(float volume) {
        for (VideoPlayer item : sVideoPlayerVec){
            item.setVolume(volume);
        }
        QualityAssurance.setPlayerGlobalVolume(volume);
    }
    /**
     * Appends version, auth version 1, a millisecond timestamp and a four-character signature. The
     * signature is characters 0, 8, 16 and 24 of the MD5 of version, auth version, timestamp and a
     * salt; a hash of 0123456789abcdef0123456789abcdef would give 0808.
     */
    private String makeAuthUrl(String streamURL)
    {
        String ver = AppUtils.getLocalVersionName(mContext.get());
        long timestamp = System.currentTimeMillis();
        String authVer = "1";
        String state = AppUtils.md5(ver+authVer+timestamp+"AUTH_PULL_SALT_PLACEHOLDER");
        String signature = String.valueOf(state.charAt(0)) +
                state.charAt(8) +
                state.charAt(16) +
                state.charAt(24);
        return streamURL+"&sdk_version="+ver+"&sdk_auth_version="+authVer+"&sdk_ts="+timestamp+"&sdk_md5sum="+signature;

    }

    /**
     * Sets the data source and prepares the direct player, returning early when it is already
     * playing or in STATE_PLAYING. The URL handed to the player can differ from mStreamUrl: a
     * fast-server lookup or a link-preference rebuild may replace it, and non-QUIC .flv URLs get
     * auth parameters. Failures while choosing or setting the source are logged, and prepareAsync
     * still runs.
     */
    private void normalStart() {
        SDKToolkit.INKELOGE("ljc", "normalStart() this:" + this);
        if (ijkMediaPlayer == null)
            return;

        if(isPlaying() || mTargetState==mTargetState.STATE_PLAYING){
            return;
        }
        try
        {
            // Kronos links play the address built in streamInfoCallback, not the room URL.
            if(mLinkType == KRNS_LINK)
                mStreamUrl = mStreamUrlKrns;
            String finalString = mStreamUrl;

            // Local files and pipes have no host, so their server IP starts empty.
            String serverIp = (mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE &&
                    mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) ? SDKToolkit.getUrlHost(mStreamUrl) : "";

            boolean fastServerFlag = false;
            // The fast-server info is a flag|url|ip string. It is used only with exactly three
            // non-empty fields, and the flag is true when the first field starts with 1.
            if(mStreamUrl.contains("ikHost=ws") && mStreamUrl.contains("ikOp=1")){
                String  urls =SDKToolkit.getFastServerInfo(mStreamUrl);
                if(!urls.isEmpty()){
                    String[] urlInfo= null;
                    urlInfo = urls.split("\\|");
                    if(urlInfo != null && urlInfo.length == 3 && urlInfo[0]!=null &&!urlInfo[0].isEmpty() && urlInfo[1] != null && !urlInfo[1].isEmpty() && urlInfo[2] != null && !urlInfo[2].isEmpty()){
                        fastServerFlag = ( urlInfo[0].charAt(0) == '1' ) ? true : false;
                        finalString = urlInfo[1];
                        serverIp = urlInfo[2];
                    }
                }
                SDKToolkit.INKELOGE("ljc","fastServerFlag "+fastServerFlag+" finalString: "+finalString+" serverIp: "+serverIp);
            }
            // Link preference applies to non-pz URLs that carry ikNetOp. A level above None with a
            // non-empty rebuilt URL replaces the URL and server IP and counts as a fast server.
            if(!mStreamUrl.contains("ikHost=pz")  && mStreamUrl.contains("ikNetOp=")){
                final int optimizeLevel = InkeOptimalLevel.InkeOptimalLevel_None.ordinal();
                final InkeLinkInfo info = NetworkLinkPreference.getOptimalLinkResult(mStreamUrl);
                pingDebugInfo = info.pingDebugInfo;
                if (info.optimalLevel > optimizeLevel) {
                    String rebuildUrl = NetworkLinkPreference.rebuildStreamURL(mStreamUrl, info.optimalIp, info.optimalPort);
                    if (!rebuildUrl.isEmpty())
                    {
                        finalString = rebuildUrl;
                        serverIp = info.optimalIp;
                        fastServerFlag = true;
                        SDKToolkit.INKELOGE("ljc","[start] rebuildUrl : "+rebuildUrl+" mStreamUrl : "+mStreamUrl+" info.optimalLevel: " + info.optimalLevel+" optimizeLevel:"+optimizeLevel);
                    }
                }
            }
            // QUIC streams get an 8000 ms deadline. If the first frame has not rendered by then,
            // mTimeoutRunnable switches to the backup URL.
            if(isQuicStream(mStreamUrl)) {
                mTimeoutHandler.postDelayed(mTimeoutRunnable, 8000L);
            }
            // A .flv at index 0 does not count, since indexOf must be above 0.
            if(mStreamUrl.indexOf(".flv")>0 && !isQuicStream(mStreamUrl)){
                finalString = makeAuthUrl(finalString);
                SDKToolkit.INKELOGE("ljc", "makeAuthUrl finalString:" + finalString);
            }

            // For PZSP streams the parsed optimize flag is reported instead of the fast-server
            // result.
            boolean londonsep = isPZSP ? mDetectFastServerFlag : fastServerFlag;
            // Kronos links skip this, because streamInfoCallback already gave the quality context
            // their URLs.
            if(mLinkType != KRNS_LINK)
                QAContext.setStreamURL(false,mStreamUrl,finalString,serverIp, londonsep);
            ijkMediaPlayer.setDataSource(finalString);
            SDKToolkit.INKELOGE("ljc", "setDataSource : "+finalString);
            QAContext.submitPlayerOpenInfo();
        }
        catch (Exception e)
        {
            SDKToolkit.INKELOGE("ljc", "normalStart befor prepareAsync fail for:" + e);
            e.printStackTrace();
        }
        // A local copy keeps the listener from being swapped between the null check and the call.
        // Event 5 fires before every prepare.
        VideoEvent.EventListener mEventListener = this.mEventListener;
        if (mEventListener != null) {
            mEventListener.onVideoEvent(5);
        }
        mRenderFirstFrameTime = System.currentTimeMillis();//准备prepare 时候首帧初始时间

        try
        {
            ijkMediaPlayer.prepareAsync();
        } catch (Exception e)
        {
            SDKToolkit.INKELOGE("ljc","start prepareAsync fail for:"+e);
        }

        // The start time and STATE_PLAYING are set even when prepareAsync threw.
        mEnterRoomTime = System.currentTimeMillis();
        mTargetState = TargetState.STATE_PLAYING;
        // The display is attached after prepareAsync, and the holder wins over the surface.
        if (mSurfaceHolder != null)
            ijkMediaPlayer.setDisplay(mSurfaceHolder);
        else if (mSurface != null)
            ijkMediaPlayer.setDisplay(mSurface);

    }

    /**
     * Wrapper streams ask the wrapper about their stream id. Otherwise the native player answers,
     * and without a player the result is false.
     */
    public boolean isPlaying(){
        if(mLinkType == ZEGO_LINK){
            IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            return zegoWrapper.isPlayingStream(mZegoStreamID);
        }
        return ijkMediaPlayer == null ? false : ijkMediaPlayer.isPlaying();
    }

    public TargetState getTargetState(){
        return mTargetState;
    }

    /**
     * Wrapper streams stop by stream id and keep their state. For the native player it returns at
     * once in STATE_IDLE. Otherwise it submits a last CDN cache snapshot while the 60-sample
     * budget lasts, stops the player, sets STATE_STOPED and submits the normal report.
     */
    public void stop()
    {
        SDKToolkit.INKELOGE("ljc", "player this:" + this +" stop mTargetState:"+mTargetState);
        if(mLinkType == ZEGO_LINK){
            ZegoLog.i("ZegoPlayer stopped stream: " + mZegoStreamID);
            IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoWrapper.stopPlay(mZegoStreamID);
        } else {
            if (ijkMediaPlayer == null)
                return;

            netWorkState();
            if (mTargetState == mTargetState.STATE_IDLE)
                return;

            // The final snapshot is recorded without the check-count match that the periodic
            // sampling in message 91000 requires.
            if ((mCDNCacheInvokeCount <= 60)) {
                long hlsTotalCacheBlkCount = ijkMediaPlayer.getDebugInfoLong(100);
                ijkMediaPlayer.getDebugInfoLong(101);
                long hlsDownloadErrorCount = ijkMediaPlayer.getDebugInfoLong(102);
                long hlsTotalRequestBlkCount = ijkMediaPlayer.getDebugInfoLong(103);
                long hlsGetDataOverTime = ijkMediaPlayer.getDebugInfoLong(104);
                long p2pCount = ijkMediaPlayer.getDebugInfoLong(105);
                long wsCount = ijkMediaPlayer.getDebugInfoLong(106);
                QAContext.setCdnCacheInfo(hlsTotalCacheBlkCount, hlsDownloadErrorCount, hlsTotalRequestBlkCount, hlsGetDataOverTime, p2pCount, wsCount);
            }

            ijkMediaPlayer.stop();
            mTargetState = TargetState.STATE_STOPED;

            QAContext.submitNormalInfo();
        }
    }

    /**
     * Pauses only a playing native player. Wrapper streams and the target state are not touched.
     */
    public void pause()
    {
        if (ijkMediaPlayer == null)
            return;
        if (ijkMediaPlayer.isPlaying())
            ijkMediaPlayer.pause();
    }

    public void setLoopPlay(boolean value)
    {
        SDKToolkit.INKELOGE("ljc","setLoopPlay:"+value+ " this:" + this);
        if (ijkMediaPlayer == null)
            return;

        ijkMediaPlayer.setLooping(value);
    }

    /**
     * True only while the executor is inside a native release. errReport, transform and cache play
     * skip their work during it.
     */
    private boolean isPlayReleaseing = false;

    /**
     * The native release runs on the single-thread executor, so it does not block the caller and
     * keeps its order with queued transform and playCache tasks. isPlayReleaseing is set on that
     * thread while the native release runs, and errReport skips the timing fields meanwhile.
     */
    private void asyncReleasePlayer(final IjkMediaPlayer rleasePlayer) {
        SDKToolkit.INKELOGE("ljc", "asyncReleasePlayer start this:" + this);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                isPlayReleaseing = true;
                rleasePlayer.release();
                isPlayReleaseing = false;
                SDKToolkit.INKELOGE("ljc", "asyncReleasePlayer over this:" + VideoPlayer.this);
            }
        });
    }

    /**
     * Tears the instance down under its own lock. It leaves the registry, giving up audio focus
     * when it was the last one. Wrapper streams leave mlinkm rooms when autoLogoutZego is set and
     * release the native player at once. On the other paths an idle player is released at once;
     * otherwise playback stops, Kronos logs out, the release moves to the executor, retries are
     * cancelled and the context is dropped. Early returns keep mLinkType; the other paths end at
     * DEFAULT_LINK.
     */
    public void release()
    {
        synchronized (this) {
            SDKToolkit.INKELOGE("ljc", "release() call:" + this + " mZegoStreamID:" + mZegoStreamID + " mLinkType:" + mLinkType);
            if(sVideoPlayerVec != null){
                synchronized(VideoPlayer.class){
                    if(sVideoPlayerVec != null) {
                        // Iteration stops right after the removal, so the Vector is not walked
                        // after it changed.
                        for (VideoPlayer item : sVideoPlayerVec) {
                            if (item == this) {
                                sVideoPlayerVec.remove(item);
                                break;
                            }
                        }
                        if (sVideoPlayerVec.isEmpty()) {
                            VideoPlayer.abandonAudioFocus();
                        }
                    }
                }
            }
            if(mLinkType == ZEGO_LINK) {
                if(!TextUtils.isEmpty(mZegoStreamID) && mZegoStreamID.contains("mlinkm")){
                    final IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
                    zegoWrapper.setMeetStream(false);
                    if(VideoManager.autoLogoutZego){
                        zegoWrapper.logoutRoom();
                    }

                }
                synchronized (mIjkPlayerLock) {
                    if (ijkMediaPlayer != null) {
                        SDKToolkit.INKELOGE("ljc","not use still need release 1");
                        ijkMediaPlayer.release();
                        ijkMediaPlayer = null;
                    }
                }
            } else {
                synchronized(mIjkPlayerLock) {
                    if(ijkMediaPlayer == null)
                        return;
                    if(mTargetState == mTargetState.STATE_IDLE) {
                        if(ijkMediaPlayer != null) {
                            SDKToolkit.INKELOGE("ljc","not use still need release 2");
                            ijkMediaPlayer.release();
                            ijkMediaPlayer = null;

                        }
                        return;
                    }
                }


                if(mLinkType == PW_LINK && "ext.zego.link.example".equals(pushHost))
                    ZegoFactory.getZegoWrapper(ZEGO_LINK).setMeetStream(false);

                if(isPlaying()) {
                    stop();
                }
                SDKToolkit.INKELOGE("ljc", "mLinkType="+mLinkType);
                if (mLinkType == KRNS_LINK) {
                    kronosLogoutRoom();
                }
                // The reference goes to the executor and is set to null here, so later calls see
                // no player while the native release runs.
                asyncReleasePlayer(ijkMediaPlayer);
                synchronized(mIjkPlayerLock) {
                    ijkMediaPlayer = null;
                }
                mTargetState = TargetState.STATE_IDLE;
                if (mErrorHandler != null) {
                    mErrorHandler.removeCallbacks(mErrorRunnable);
                }
                if(mErrorRunnable !=null){
                    mErrorRunnable = null;
                }
                // With the context gone, netWorkState returns 0 until a context is set again, as
                // setSwitchUrlMessage does.
                if(mContext !=null){
                    mContext = null;
                }

                // Cleared so the next Kronos start waits for a new address and a new player is not
                // kept from hardware decoding.
                mKronosRoomInfoGet = false;
                mAuditForbidVideo = false;
            }
            mLinkType = DEFAULT_LINK;
        }
    }

    /**
     * Records the caller's choice in curMuteFlag so audit actions and rebuilt players can restore
     * it.
     */
    public void setAudioMute(boolean isMute)
    {
        SDKToolkit.INKELOGE("ljc","VideoPlayer this:"+this +" setAudioMute,mute="+isMute);
        curMuteFlag = isMute;
        setAudioMuteInner(isMute);
    }

    private boolean curMuteFlag = false;

    /**
     * Applies mute without touching curMuteFlag. Wrapper streams mute by volume 0 and unmute to
     * 100, so a custom wrapper volume is not kept across a mute.
     */
    private void setAudioMuteInner(boolean isMute)
    {
        if(QAContext !=null){
            QAContext.setPlayerAudioMute(isMute);
        }
        if(mLinkType ==  ZEGO_LINK) {
            final IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoWrapper.setVolume(mZegoStreamID, isMute ? 0 : 100);
            SDKToolkit.INKELOGE("ljc","setAudioMute Mute:"+isMute+",Volume:"+(isMute ? 0 : 100));
        } else if(ijkMediaPlayer != null){
            try {
                ijkMediaPlayer.setAudioMute(isMute);
            } catch (Exception e) {
                SDKToolkit.INKELOGE("ljc", "ijkMediaPlayer.setAudioMute fail for:"+e);
            }
        }
    }

    /**
     * Splits a comma list into download time, speed, size, URL and server IP, in that order, then
     * forwards the raw string. StringTokenizer throws NoSuchElementException when fewer than five
     * fields are present.
     */
    private static void get_video_play_info(String info, String vid) {

        StringTokenizer stringTokenizer = new StringTokenizer(info, ",");
        mDownloadTime = stringTokenizer.nextToken();
        mSpeed = stringTokenizer.nextToken();
        mFsize = stringTokenizer.nextToken();
        mUrl = stringTokenizer.nextToken();
        mServerIp = stringTokenizer.nextToken();
        mVid = vid;

        if (VideoPlayer.mCacheDownloadInfoListener != null)
            VideoPlayer.mCacheDownloadInfoListener.OnCacheDownloadInfoEventListener(info, vid);
    }

    /**
     * Forwards SEI data to the single static listener, whichever instance set it.
     */
    private static void get_video_play_sei_info(int sei_type, int sei_len, ByteBuffer sei_content) {
        if (mSeiEventListener != null) {
            mSeiEventListener.onSeiInfo(sei_type, sei_len, sei_content);
        }
    }

    /**
     * Stores duration and bit rate as strings for the short-video report.
     */
    private static void get_video_metadata_info(String videoMetadata, float videoDuration, int bitRate) {
        Log.e("lhf","bitrate:"+bitRate);
        mVideoDuration = String.valueOf(videoDuration);
        mBitRate = String.valueOf(bitRate);
    }

    public static String getCacheDuration() {
        return mCacheDuration;
    }

    public static String getRenderFirstFrameTime() {
        return mFirstRenderDuration;
    }

    /**
     * Set under the instance lock, which errReport and release also hold.
     */
    public void setEventListener(VideoEvent.EventListener l)
    {
        synchronized(this) {
            mEventListener = l;
        }
    }

    /**
     * Static field, so the last listener set through any instance receives SEI data from all of
     * them.
     */
    public void setSeiInfoEventListener(VideoEvent.VideoPlayerSeiInfoEventListener l) {
        mSeiEventListener = l;
    }

    public void setCacheDownloadProEventListener(VideoEvent.CacheDownloadProEventListener l){
        mCacheDownloadProListener = l;
    }

    public void setCacheDownloadErrorCodeEventListener(VideoEvent.CacheDownloadErrorCodeEventListener l){
        mCacheDownloadErrorCodeListener = l;
    }

    public void setVideoRotationChangedEventListener(VideoEvent.VideoRotationChangedEventListener l){
        mRotationChangedListener = l;
    }
    public void setVideoSizeChangedListener(VideoEvent.VideoSizeChangedListener l) {
        mVideoSizeChangedListener = l;
    }
    /**
     * Static, so one listener receives download info from all instances.
     */
    public static void setCacheDownloadInfoListener(VideoEvent.CacheDownloadInfoEventListener l){
        mCacheDownloadInfoListener = l;
    }
    public void setRoomAuditNotifyListener(VideoEvent.RoomAuditNotifyListener l)
    {
        mRoomAuditNotifyListener = l;
    }

    /**
     * Queued on the executor, so it runs after any pending native release. It skips the call when
     * a release is in progress and resets the first-render start time just before transforming.
     */
    private void asyncTransform(final IjkMediaPlayer playCachePlayer, final String aPath) {
        SDKToolkit.INKELOGE("ljc", "asyncTransform start");
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (isPlayReleaseing) {
                    SDKToolkit.INKELOGE("ljc", "asyncTransform is releasing return");
                    return;
                }
                try {
                    mRenderFirstFrameTime = System.currentTimeMillis();
                    playCachePlayer.transform(aPath);
                } catch (Exception e) {
                    SDKToolkit.INKELOGE("ljc", "asyncTransform fail for:" + e);
                }
                SDKToolkit.INKELOGE("ljc", "asyncTransform over");
            }
        });
    }

    /**
     * The task keeps the player reference taken here, so it targets that player even if a reset
     * replaces the field before the task runs.
     */
    public void transform(String aPath)
    {
        if(ijkMediaPlayer == null)
            return;
        asyncTransform(ijkMediaPlayer, aPath);
    }

    /**
     * Same queuing and release check as asyncTransform, for cache playback by vid and path.
     */
    private void asyncPlayCache(final IjkMediaPlayer playCachePlayer, final String aVid, final String aPath) {
        SDKToolkit.INKELOGE("ljc", "asyncPlayCache start");
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (isPlayReleaseing) {
                    SDKToolkit.INKELOGE("ljc", "asyncPlayCache is releasing return");
                    return;
                }
                try {
                    mRenderFirstFrameTime = System.currentTimeMillis();
                    playCachePlayer.playCache(aVid, aPath);
                } catch (Exception e) {
                    SDKToolkit.INKELOGE("ljc", "playCache fail for:" + e);
                }
                SDKToolkit.INKELOGE("ljc", "asyncPlayCache over");
            }
        });
    }

    public void playCache(String aVid, String aPath) throws  IllegalStateException
    {
        if(ijkMediaPlayer == null)
            return;
        asyncPlayCache(ijkMediaPlayer, aVid, aPath);
    }

    /**
     * Unlike playCache, this runs on the calling thread.
     */
    public void playCacheBackground(String aVid, String aPath) throws  IllegalStateException
    {
        if(ijkMediaPlayer == null)
            return;
        try {
            mRenderFirstFrameTime = System.currentTimeMillis();
            ijkMediaPlayer.playCacheBackground(aVid, aPath);
        } catch (Exception e) {
            SDKToolkit.INKELOGE("ljc", "playCacheBackground fail for:" + e);
        }
    }

    /**
     * Returns false without a player or when the native check throws.
     */
    public boolean checkPreDownloadedFile(String aPath)  throws  IllegalStateException
    {
        if(ijkMediaPlayer == null)
            return false;

        boolean ret = false;
        try {
            ret = ijkMediaPlayer.checkPreDownloadedFile(aPath);
        } catch (Exception e) {
            SDKToolkit.INKELOGE("ljc", "playCacheBackground fail for:" + e);
        }

        return ret;
    }

    public void enableFilter(boolean enabled) throws  IllegalStateException
    {
        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.enableFilter(enabled);
    }

    public void setFilterType(String name, int filterType) throws  IllegalStateException
    {
        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.setFilterType(name, filterType);
    }

    public void enableVideoFadeOut(boolean enabled) throws  IllegalStateException
    {
        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.enableVideoFadeOut(enabled);
    }

    /**
     * Marks a seek so the next buffering end fires event 17 before event 6.
     */
    public void Seek(long lMsec)
    {
        if(ijkMediaPlayer == null)
            return;

        isJustDoSeek = true;
        ijkMediaPlayer.seekTo(lMsec);
    }

    public long getCurrentPosition()
    {
        if(ijkMediaPlayer == null)
            return 0;
        return ijkMediaPlayer.getCurrentPosition();
    }

    public long getDuration()
    {
        if(ijkMediaPlayer == null)
            return 0;
        return ijkMediaPlayer.getDuration();
    }

    public int setAudioDumpPath(String filePath) throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return 0;
        }
        return ijkMediaPlayer.setAudioDumpPath(filePath);
    }

    public int setAudioDumpStart() throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return 0;
        }
        return ijkMediaPlayer.setAudioDumpStart();
    }

    public int setAudioDumpStop() throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return 0;
        }
        return ijkMediaPlayer.setAudioDumpStop();
    }

    public void setAudioFade(int val) throws  IllegalStateException
    {
        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.setAudioFade(val);
    }

    public void setAudioGain(int val) throws  IllegalStateException
    {
        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.setAudioGain(val);
    }

    /**
     * Scales a 0.0-1.0 volume to the wrapper's integer percent, so 0.5 becomes 50. The native
     * player takes the float as is.
     */
    public void setVolume(float vol)
    {
        QAContext.setPlayerVolume(vol);
        if(mLinkType == ZEGO_LINK){
            final IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoWrapper.setVolume(mZegoStreamID, (int)(vol* 100));
            SDKToolkit.INKELOGE("ljc","setVolume Volume:"+(int)(vol* 100));
        } else if(ijkMediaPlayer != null){
            ijkMediaPlayer.setVolume_(vol);
        }
    }

    /**
     * Passes an empty stream id to the wrapper, then sets the native all-volume. The global
     * quality volume is updated only when a native player exists.
     */
    public void setAllVolume(float vol)
    {
        mZegoAllStreamID = "";
        final IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
        zegoWrapper.setVolume(mZegoAllStreamID, (int)(vol* 100));
        SDKToolkit.INKELOGE("ljc","setAllVolume Volume:"+(int)(vol*100));
        if(ijkMediaPlayer != null){
            ijkMediaPlayer.setAllVolume_(vol);
            QualityAssurance.setPlayerGlobalVolume(vol);
        }
    }

    public void setPlayerCachePreload(String key, long size)  throws  IllegalStateException
    {
        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.setPlayerCachePreload(key, size);
    }

    public void stopPlayerCachePreload()  throws  IllegalStateException
    {
        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.stopPlayerCachePreload();
    }

    /**
     * Stored so rebuilt players can get the same audio stream id.
     */
    public void setAudioSID(int nSID)
    {
        curSid = nSID;
        if(ijkMediaPlayer != null)
            ijkMediaPlayer.setAudioSID(nSID);
    }

    /**
     * Wrapper streams report their sound level by stream id; the native path returns 0 without a
     * player.
     */
    public int getVoicePower()
    {
        if(mLinkType == ZEGO_LINK){
            final IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            return zegoWrapper.getSoundLevelOfStream(mZegoStreamID);
        } else {
            if(ijkMediaPlayer != null)
                return ijkMediaPlayer.getVoicePower();
            else
                return 0;
        }
    }

    /**
     * Builds the short-video report from the static download and metadata fields, so it reflects
     * whichever player reported last.
     */
    public void getShortVideoLog(String filePath){
        QAContextShortVideo.changeLogType(768);
        QAContextShortVideo.setShortVideoDownloadInfo(mServerIp,mSpeed,mFsize,mVid,filePath);
        QAContextShortVideo.setShortVideoPlayInfo(mBitRate,mVideoDuration);
        QAContextShortVideo.setShortVideoPlayCacheDuration(mDownloadTime);
        QAContextShortVideo.submitShortVideoInfo();

    }

    /**
     * Starts playback at the given time on the native player.
     */
    public void startPlayTime(long microseconds){
        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.startPlayTime(microseconds);
    }
    /**
     * Loads the file through transform on the calling thread, not the executor, then starts at
     * msec.
     */
    public void playMusic(String url, long msec){
        SDKToolkit.INKELOGE("ljc","music path:"+url+" pos:"+msec);
        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.transform(url);
        ijkMediaPlayer.startPlayTime(msec);
    }
    /**
     * Comma list of width, height, stall count and total stall ms, followed by native metadata and
     * cache info.
     */
    public String getPlayerDebugInfo(){
        if(ijkMediaPlayer == null){
            return "";
        }else{
            return ijkMediaPlayer.getVideoWidth()+","+ ijkMediaPlayer.getVideoHeight()+","+
                    bufferedCount+","+totalBufferedDuration+","+
                    ijkMediaPlayer.getDebugMetaData()+","+
                    ijkMediaPlayer.getDebugCacheInfo();
        }
    }

    /**
     * Human-readable debug panel; with no player it returns fixed zero values. Open time is slot 8
     * minus slot 1 over 1000, clamped at 0; speed is slot 11 over 1000, so 1100 shows 1.1;
     * observation time is slot 12 over 1000; bitrate 250000 shows 2000 kbps. Decoder value 1 shows
     * hardware decoding closed, any other open.
     */
    public String getSdkDebugInfo(){

        StringBuilder sb = new StringBuilder();
        if(ijkMediaPlayer == null){
            sb.append("URL: null").append("\n宽高: null").append(" 秒开:0ms").append(" IP: null").append("\n缓冲:0ms").append(" 倍速:0.0").append(" 观察时长:0s").append(" 追赶:0次").append("\n当前码率:0KB/s").append(" 帧率:0fps").append("\n总共卡顿次数:0").append(" 总卡顿时间:0").append("\nPing:<off>");
            return sb.toString();
        }else{
            long openCostTime = (ijkMediaPlayer.getDebugInfoLong(8) - ijkMediaPlayer.getDebugInfoLong(1)) / 1000;

            String codecStr;
            String hardDecodeStr;

            // Codec id comes from statistic 92000 and stays 0, shown as NA, until that arrives.
            if(1 == mVideoCodecID){
                codecStr = "H.264";
            }else if(2 == mVideoCodecID){
                codecStr = "H.265";
            }else{
                codecStr = "NA";
            }

            if (ijkMediaPlayer.getVideoDecoder() == 1){
                hardDecodeStr = "close";
            }else {
                hardDecodeStr = "open";
            }
            sb.append("URL:").append(mStreamUrl)
                    .append("\n视频:").append(codecStr)
                    .append("\n宽高:").append(ijkMediaPlayer.getVideoWidth()).append("x").append(ijkMediaPlayer.getVideoHeight())
                    .append("\n硬解:").append(hardDecodeStr)
                    .append(" 秒开:").append((openCostTime <= 0 ? 0 : openCostTime)).append("ms")
                    .append(" IP:").append(curIPString)
                    .append("\n缓冲:").append(ijkMediaPlayer.getDebugInfoLong(9)).append("ms")
                    .append(" 倍速:").append((float)ijkMediaPlayer.getDebugInfoLong(11) / 1000.0)
                    .append(" 观察时长:").append(ijkMediaPlayer.getDebugInfoLong(12) / 1000)
                    .append(" 追赶:").append(ijkMediaPlayer.getDebugInfoLong(14)).append("次")
                    .append("\n当前码率:").append(getCurPlayerBitrate() * 8 / 1000).append("kbps")
                    .append(" 帧率:").append(ijkMediaPlayer.getDebugInfoLong(13)).append("fps")
                    .append("\n总共卡顿次数:").append(bufferedCount)
                    .append(" 总卡顿时间:").append(totalBufferedDuration)
                    .append("\nPing:").append(pingDebugInfo);
            return sb.toString();
        }
    }

    /**
     * Rebuilds the native player on a new URL and starts it. Wrapper streams, a missing player, an
     * empty URL and the idle state are ignored. The state is forced to idle so setStreamUrl
     * accepts the URL. stype and startTime are not read.
     */
    public void switchUrl(String streamUrl, int stype, long startTime){
        if(mLinkType == ZEGO_LINK) return;

        if(ijkMediaPlayer == null)
            return;

        SDKToolkit.INKELOGE("ljc", "player this:" + this +", 2 switch new newUrl:" + streamUrl + ", mTargetState:" + mTargetState);
        if(TextUtils.isEmpty(streamUrl)||mTargetState==mTargetState.STATE_IDLE)
            return;

        if(isPlaying()) {
            stop();
            if (mLinkType == KRNS_LINK) {
                kronosLogoutRoom();
                mKronosRoomInfoGet = false;
            }
        }

        // The old player is released on the executor while a new one is set up at once on this
        // thread.
        asyncReleasePlayer(ijkMediaPlayer);
        synchronized(mIjkPlayerLock) {
            ijkMediaPlayer = null;
        }
        mTargetState = TargetState.STATE_IDLE;

        ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
        ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
        setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        setStreamUrl(streamUrl,false);
        start();
    }

    /**
     * Same as the three-argument form, but also stores nSID and applies it to the new player.
     */
    public void switchUrl(String streamUrl, int stype, long startTime, int nSID){
        if(mLinkType == ZEGO_LINK) return;

        if(ijkMediaPlayer == null)
            return;

        SDKToolkit.INKELOGE("ljc", "player this:" + this +", switch new newUrl:" + streamUrl + ", mTargetState:" + mTargetState);
        if(TextUtils.isEmpty(streamUrl)||mTargetState==mTargetState.STATE_IDLE)
            return;

        if(isPlaying()) {
            stop();
            if (mLinkType == KRNS_LINK) {
                kronosLogoutRoom();
                mKronosRoomInfoGet = false;
            }
        }
        asyncReleasePlayer(ijkMediaPlayer);
        mTargetState = TargetState.STATE_IDLE;
        ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
        ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
        curSid = nSID;
        ijkMediaPlayer.setAudioSID(nSID);
        setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        setStreamUrl(streamUrl,false);
        start();
    }

    /**
     * Replaces the native player with a freshly configured one without starting it. The watchdog
     * stops even when the state is idle and nothing else happens. The surface is detached before
     * the old player goes to the executor for release.
     */
    public void reset(){
        SDKToolkit.INKELOGE("ljc","reset new this:"+this);
        if(ijkMediaPlayer == null)
            return;

        interruptDelayCatchThread();

        if(mTargetState == mTargetState.STATE_IDLE)
            return;

        if(isPlaying())
            stop();
        ijkMediaPlayer.setDisplay((Surface) null);
        asyncReleasePlayer(ijkMediaPlayer);
        mTargetState = TargetState.STATE_IDLE;
        synchronized(mIjkPlayerLock) {
            ijkMediaPlayer = null;
        }
        ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
        ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
        ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);

    }

    /**
     * Like reset, but it leaves the watchdog running and does not detach the old player's surface.
     * Error, completion and audit paths call it before scheduling a retry.
     */
    public void resetInner(){
        SDKToolkit.INKELOGE("ljc","resetInner new this:"+this);
        if(ijkMediaPlayer == null)
            return;

        if(mTargetState == TargetState.STATE_IDLE)
            return;

        if(isPlaying())
            stop();

        asyncReleasePlayer(ijkMediaPlayer);
        synchronized(mIjkPlayerLock) {
            ijkMediaPlayer = null;
        }
        ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
        ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
        ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);

    }

    public String getStreamURL(){
        return mStreamUrl;
    }

    public Surface getSurface(){
        return mSurface;
    }

    private boolean isQuicStream(final String url) {
        return !TextUtils.isEmpty(url) && url.length() > 7 && "ikqc://".equals(url.substring(0,7));
    }

    /**
     * Stops, detaches and resets the native player but keeps it, so attachViewAndStart can reuse
     * it with the stored surface.
     */
    public void detachViewAndStop(){
        stop();
        if(ijkMediaPlayer!=null) {
            ijkMediaPlayer.setDisplay((Surface)null);
            ijkMediaPlayer.reset();
        }
    }

    /**
     * Rebinds the stored surface and runs start again on the same player.
     */
    public void attachViewAndStart(){
        if(ijkMediaPlayer!=null) {
            ijkMediaPlayer.setDisplay(mSurface);
        }
        start();
    }

    /**
     * Posts loss reports to the Kronos room for rate adaptation. It needs an original URL, a room,
     * slot 0 to 9, non-zero NqMin and NqFre, and the Kronos link. Stats are JSON with rtt and
     * lost; a post happens only when lost exceeds NqMin and more than NqFre seconds have passed
     * since the last one, so NqFre 5 allows one post per 5000 ms.
     */
    private void updateBitrateAdaptInfo(String stats){
        if(mOriginUrl==null || mOriginUrl.length() <= 0)
            return;

        if(mKronosRoom==null)
            return;

        if(mStreamParser == null || mKronosRoomID==null || mStreamParser.getSlot() < 0 || mStreamParser.getSlot() > 9
                || mStreamParser.getNqMin()==0 || mStreamParser.getNqFre()==0 || mLinkType != KRNS_LINK)
            return;

        try {
            JSONObject jsonObject = new JSONObject(stats);
            int rtt = jsonObject.getInt("rtt");
            int lost = jsonObject.getInt("lost");

            if(lost > mStreamParser.getNqMin()) {
                long currTs = System.currentTimeMillis();
                if(currTs - mNqPostTime > mStreamParser.getNqFre()*1000) {
                    mKronosRoom.postBitrateAdaptInfo(mKronosRoomID, mStreamParser.getSlot(), rtt, lost);
                    mNqPostTime = currTs;
                }
            }
        } catch (JSONException e) {
            android.util.Log.e("ljc", "updateBitrateAdaptInfo, e : " + e);
        }
    }

    /**
     * Room callback with the assigned address. On result 0 it builds the krns URL from server,
     * port and SSRC pairs, with each video SSRC one above its audio SSRC, so local 1000 gives
     * L_SSRC_A=1000 and L_SSRC_V=1001. normalStart is posted to the main looper, where it swaps
     * mStreamUrl for this URL. Non-zero results change nothing.
     */
    public void streamInfoCallback(int req_seq, int result, long local_ssrc, long dst_ssrc,
                                   String cls_srv_ip, int port, String remoteID){
        SDKToolkit.INKELOGE("ljc","play streamInfoCallback reqSeq:"+req_seq+" status:"+result +" local_ssrc:"+local_ssrc+" dst_ssrc:"+dst_ssrc+" cls_srv_ip:"+cls_srv_ip+" port:"+port +" remoteUid:"+remoteID);


        if(result == 0) {
            mKronosRoomInfoGet = true;
            mKronosSSRC = dst_ssrc;

            mStreamUrlKrns = "krns://" + cls_srv_ip + ":" + port + "/channel/fakeLiveId?L_SSRC_A=" + local_ssrc
                    + "&L_SSRC_V=" + (local_ssrc + 1) + "&R_SSRC_A=" + dst_ssrc + "&R_SSRC_V=" + (dst_ssrc + 1)
                    + "&ikKnRoomID=" + mKronosRoomID + "&ikKnSlot=" + mKronosSlot;
            QAContext.setRemoteUserID(remoteID);
            QAContext.setStreamURL(false, mStreamUrl, mStreamUrlKrns, cls_srv_ip, false);

            LogcatHelper.getInstance(SDKToolkit.getApplicationContext()).addLogString("mStreamUrlKrns:" + mStreamUrlKrns);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    normalStart();
                }
            });

        }
    }

    /**
     * Audit command handler, run on the main looper. 1 bans video, 2 mutes audio without changing
     * the caller's mute flag, and 3 restores the caller's mute and lifts the video ban. Only these
     * three values notify the listener and send the acknowledgement.
     */
    public void outerNotifyCallback(String liveID, String appName, String userID, int idx, String tips, String reqID){

        android.util.Log.e("ljc", "[audit] play outerNotifyCallback liveID:"+liveID+" appName:"+appName+" uid:"
                +userID+" sdkOptType:"+idx+ " reqID:"+reqID);

        new Handler(Looper.getMainLooper()).post(() -> {
            boolean actionHandled = false;

            switch (idx) {
                case 1:
                    android.util.Log.e("ljc", "[audit] forbid video");
                    auditForbidVideo(true);
                    actionHandled = true;
                    break;
                case 2:
                    android.util.Log.e("ljc", "[audit] forbid audio");
                    setAudioMuteInner(true);
                    actionHandled = true;
                    break;
                case 3:
                    android.util.Log.e("ljc", "[audit] continue");
                    setAudioMuteInner(curMuteFlag);
                    auditForbidVideo(false);
                    actionHandled = true;
                    break;
            }
            if (actionHandled) {
                if(mRoomAuditNotifyListener!=null)
                    mRoomAuditNotifyListener.onToast(idx, tips);
                AuditUtils.getInstance().outerNotifyRequest(liveID, appName, userID, idx, reqID);
            }
        });

    }

    /**
     * Replaces the display. Wrapper streams update their view when the surface is not null, and
     * direct streams set it on the native player.
     */
    public void updatePlayerView(Surface surface){
        SDKToolkit.INKELOGE("ljc","updatePlayerView new Surface:"+surface +" linkPathType:"+linkPathType+"mSurface:"+mSurface);
        mSurface = surface;
        if(linkPathType > 0){
            final IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            if(mSurface!=null)
                zegoWrapper.updatePlayView(mZegoStreamID,surface);
        }else{
            if(ijkMediaPlayer!=null){
                ijkMediaPlayer.setDisplay(surface);
            }
        }

    }
    /**
     * Wrapper streams ban this stream's view, or pass null to lift the ban. A native player with
     * hard decoding is rebuilt: mAuditForbidVideo makes setIJKPlayerOption turn mediacodec off,
     * and the retry runnable sets the URL again and starts after 1000 ms. The audit option is then
     * set on the current player.
     */
    private void auditForbidVideo(boolean enable){
        if(linkPathType > 0) {
            final IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            if(enable)
                zegoWrapper.forbidVideo(mZegoStreamID);
            else
                zegoWrapper.forbidVideo(null);
        }else {
            if(ijkMediaPlayer == null)
                return;
            if(mEnableHardDecode) {
                mAuditForbidVideo = enable;
                stop();
                resetInner();
                ijkMediaPlayer.setAudioSID(curSid);
                mErrorHandler.postDelayed(mErrorRunnable, 1000);
            }
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"audit_forbid_video", enable?1:0);
        }
    }

    /**
     * Sets the native audio playback speed.
     */
    public void setSpeed(float speed){
        if(ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.setAudioSpeed(speed);
    }
    public void enableChaseRate(boolean enable){
        mEnableChaseRate = enable;
    }

    /**
     * Last LRC timestamp from native invoke 538509849, cast to int.
     */
    public int getCurChorusMusicTime(){
        return (int)mRemoteLrcTs;
    }

    public String getCurChorusID(){
        return mCurChorusID;
    }
    /**
     * Read by setStreamUrl, so it must be set before the URL.
     */
    public void setPullerRole(int role){
        mPullerRole = role;
    }
    public void setForcePK(boolean isPK){
        mForcePK = isPK;
    }
    public void setTargetUserID(int peerID){
        SDKToolkit.INKELOGE("ljc", "setTargetUserID:"+peerID);
        mTargetUserID = peerID;
    }
    /**
     * Display slot passed to the room only when forced fast streams start.
     */
    public void KronosSetDisPlaySlot(int slot){
        SDKToolkit.INKELOGE("ljc", "KronosSetDisPlaySlot:" + slot);
        mKronosDisSlot = slot;
    }
    /**
     * Dispatches native messages. msg.what picks the group, and groups 200 and 6000 carry the kind
     * in arg1 and the value in arg2. All messages are ignored while no event listener or player is
     * set. The inner synchronized blocks lock this listener object.
     */
    private IMediaPlayer.OnInkeMessageListener mInkeMessageListener = new IMediaPlayer.OnInkeMessageListener() {
        @Override
        public void onMessage(Message msg, Object obj) {
            if(mEventListener==null || ijkMediaPlayer==null)
                return;
            switch (msg.what){
                // Connection finished, reported as event 603.
                case 1:
                {
                    QAContext.setConnectionFinish();
                    if(mEventListener!=null) {
                        synchronized (this) {
                            if (mEventListener != null)
                                mEventListener.onVideoEvent(603);
                        }
                    }
                    break;
                }
                // Clears the seek flag and fires event 9, then 18.
                case 2:
                {
                    isJustDoSeek = false;
                    if(mEventListener!=null) {
                        synchronized (this) {
                            if (mEventListener != null) {
                                mEventListener.onVideoEvent(9);
                                mEventListener.onVideoEvent(18);
                            }
                        }
                    }
                    break;
                }
                // The two size values in arg1 and arg2 go unchanged to the quality context and the
                // size listener.
                case 5:
                {
                    QAContext.setVideoSize(msg.arg1, msg.arg2);

                    SDKToolkit.INKELOGE("lzq","video size:"+msg.arg1);
                    if(mVideoSizeChangedListener != null){
                        mVideoSizeChangedListener.OnVideoSizeChanged(msg.arg1, msg.arg2);
                    }
                    break;
                }
                // Clears the seek flag and submits an exception report.
                case 100:
                {
                    isJustDoSeek = false;
                    QAContext.submitExceptionInfo();
                    break;
                }
                case 200:
                {
                    // info messages, the kind is in arg1
                    switch (msg.arg1) {
                        // First video frame. It computes the open timing report, fills the server
                        // IP for PZSP, cancels the QUIC timeout and sets openSuccess, so the
                        // watchdog ends without a failure report.
                        case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        {
                            SDKToolkit.INKELOGE("ljc","MEDIA_INFO_VIDEO_RENDERING_START 3");
                            mFirstRenderDuration = String.valueOf(System.currentTimeMillis() - mRenderFirstFrameTime);

                            String serverIPFirst = null;

                            if(isPZSP){
                                serverIPFirst = ijkMediaPlayer.getNodeIp();
                                SDKToolkit.INKELOGE("ljc","pzsp serverIP:" + serverIPFirst);
                                QAContext.setServerIP(serverIPFirst);
                                curIPString = serverIPFirst;
                            }

                            long initTime,connectTime,firstRspTime,openSuccessTime,
                                    decodeFft,renderFft,allTime,audioOpen,videoOpen,videoEndToFirstDecode;
                            long endTime,firstDecodeTime,startTime,connectEndTime,httpRspTime,decoderOpenTime,
                                    firstRenderTime,httpRspCode,audioBegin,audioEnd,videoBegin,videoEnd;
                            endTime = ijkMediaPlayer.getDebugInfoLong(1);
                            firstDecodeTime = ijkMediaPlayer.getDebugInfoLong(2);
                            startTime = ijkMediaPlayer.getDebugInfoLong(3);
                            connectEndTime = ijkMediaPlayer.getDebugInfoLong(4);
                            httpRspTime =  ijkMediaPlayer.getDebugInfoLong(5);
                            decoderOpenTime = ijkMediaPlayer.getDebugInfoLong(6);
                            firstRenderTime = ijkMediaPlayer.getDebugInfoLong(7);
                            httpRspCode = ijkMediaPlayer.getDebugInfoLong(8);
                            audioBegin = ijkMediaPlayer.getDebugInfoLong(15);
                            audioEnd = ijkMediaPlayer.getDebugInfoLong(16);
                            videoBegin = ijkMediaPlayer.getDebugInfoLong(17);
                            videoEnd = ijkMediaPlayer.getDebugInfoLong(18);

                            initTime = (firstDecodeTime - endTime) / 1000;
                            connectTime = (startTime - firstDecodeTime) / 1000;
                            firstRspTime = (connectEndTime - startTime) / 1000;
                            // This span, between slots 6 and 4, appears only in success reports,
                            // not in errReport's failure report.
                            openSuccessTime = (decoderOpenTime - connectEndTime) / 1000;
                            decodeFft = (firstRenderTime - decoderOpenTime) / 1000;
                            renderFft = (httpRspCode - firstRenderTime) / 1000;
                            allTime = (httpRspCode - endTime) / 1000;
                            audioOpen = (audioEnd - audioBegin) / 1000;
                            videoOpen = (videoEnd - videoBegin) / 1000;
                            videoEndToFirstDecode = (firstRenderTime - videoEnd) / 1000;

                            int videoDecoderMode = ijkMediaPlayer.getVideoDecoder();
                            int decoderMode = -1;

                            switch (videoDecoderMode) {
                                case 2:
                                    decoderMode = 1;
                                    break;
                                case 1:
                                    decoderMode = 0;
                                    break;
                            }

                            playerOpenDetail = "{";
                            playerOpenDetail += "\"open_status\":" + "\"success\"" + ",";
                            playerOpenDetail += "\"init_time\":" + initTime + ",";
                            playerOpenDetail += "\"connect_time\":" + connectTime + ",";
                            playerOpenDetail += "\"first_rsp_time\":" + firstRspTime + ",";
                            playerOpenDetail += "\"open_success_t\":" + openSuccessTime + ",";
                            playerOpenDetail += "\"decode_fft\":" + decodeFft + ",";
                            playerOpenDetail += "\"render_fft\":" + renderFft + ",";
                            playerOpenDetail += "\"http_code\":" + httpRspTime + ",";
                            playerOpenDetail += "\"all_time\":" + allTime + ",";
                            playerOpenDetail += "\"audio_open\":" + audioOpen + ",";
                            playerOpenDetail += "\"video_open\":" + videoOpen + ",";
                            playerOpenDetail += "\"video_end_to_first_decode\":" + videoEndToFirstDecode + ",";
                            playerOpenDetail += "\"DecoderMode\":" + decoderMode + ",";
                            playerOpenDetail += "\"stream_url\":\"" + mStreamUrl + "\",";
                            playerOpenDetail += "\"final_stream_url\":\"" + mFinalStreamUrl + "\"}";
                            if(isQuicStream(mStreamUrl)){
                                curIPString ="quic_fake_ip";
                                mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
                            }
                            SDKToolkit.INKELOGE("ljc", "player" + VideoPlayer.this + " open use time:" + allTime + " playerOpenDetail:" + playerOpenDetail);

                            QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
                            if(mEventListener!=null) {
                                synchronized(this) {
                                    if(mEventListener!=null) {
                                        mEventListener.onVideoEvent(6);
                                        mEventListener.onVideoEvent(602);
                                    }
                                }
                            }

                            QAContext.submitPlayerOpenInfo();

                            openSuccess = true;
                            SDKToolkit.INKELOGE("ljc","wlz player open success ");
                            break;
                        }
                        // Records the stall start for mCacheDuration and marks an interruption in
                        // the quality context, then fires event 5 and event 110.
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        {
                            mLoadingDuration = System.currentTimeMillis();
                            SDKToolkit.INKELOGE("ljc2","player setInteruption");
                            QAContext.setInteruption();
                            if(mEventListener!=null) {
                                synchronized(this) {
                                    if(mEventListener!=null) {
                                        mEventListener.onVideoEvent(5);
                                        mEventListener.onVideoEvent(110);
                                    }
                                }
                            }
                            break;
                        }
                        // Stall time is now minus the static start, so a start at 10,000 and an
                        // end at 11,200 store 1200. The PZSP node IP is fetched only while still
                        // unknown. A pending seek fires event 17 before event 6.
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        {
                            mCacheDuration = String.valueOf(System.currentTimeMillis() - mLoadingDuration);

                            QAContext.setContinue();
                            String serverIPBuff = null;
                            if(isPZSP && (curIPString==null)){
                                serverIPBuff = ijkMediaPlayer.getNodeIp();
                                SDKToolkit.INKELOGE("ljc", "pzsp  MEDIA_INFO_BUFFERING_END serverIP:" + serverIPBuff);
                                curIPString = serverIPBuff;
                            }
                            if(mEventListener!=null) {
                                synchronized (this) {
                                    if (mEventListener != null) {
                                        if (isJustDoSeek) {
                                            isJustDoSeek = false;
                                            mEventListener.onVideoEvent(17);
                                        }
                                        mEventListener.onVideoEvent(6);
                                    }
                                }
                            }
                            break;
                        }
                        // Time intervals in arg2 are passed straight to the quality context.
                        case 6104:
                        {
                            QAContext.setP2PTimeInterval(msg.arg2);
                            break;
                        }
                        case 6105:
                        {
                            android.util.Log.e("ljc2","player setVideoFrameInterval:"+msg.arg2);
                            QAContext.setVideoFrameInterval(msg.arg2);
                            break;
                        }
                        case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                        {
                            if(mRotationChangedListener != null){
                                mRotationChangedListener.OnVideoRotationChangedDegree(msg.arg2);
                            }
                            break;
                        }
                        // Forwards event 604 only. Unlike the wrapper listener, it does not set
                        // openSuccess.
                        case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        {
                            SDKToolkit.INKELOGE("ljc","MEDIA_INFO_AUDIO_RENDERING_START");
                            if(mEventListener!=null) {
                                synchronized (this) {
                                    if (mEventListener != null)
                                        mEventListener.onVideoEvent(604);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 6000:
                {
                    // player statistics, the kind is in arg1
                    switch (msg.arg1) {
                        // Bitrate sample in arg2, used for the stream, network and video bitrates
                        // alike. CDN counters are sampled at most 60 times, only when the
                        // wall-clock second is a multiple of 5, and recorded only when the check
                        // counter equals the error counter.
                        case 91000:
                        {
                            mCurBitrate = msg.arg2;
                            if(mEventListener!=null) {
                                synchronized (this) {
                                    if (mEventListener != null)
                                        mEventListener.onVideoEvent(501);
                                }
                            }
                            QAContext.setStreamBitrate(msg.arg2, (int) ijkMediaPlayer.getAudioCachedDuration());
                            QAContext.setNetworkBitrate(msg.arg2);
                            QAContext.setVideoBitrate(msg.arg2);
                            if (++mCDNCacheInvokeCount <= 60 && System.currentTimeMillis() / 1000 % 5 == 0) {
                                long hlsTotalCacheBlkCount = ijkMediaPlayer.getDebugInfoLong(100);
                                long checkCount = ijkMediaPlayer.getDebugInfoLong(101);
                                long hlsDownloadErrorCount = ijkMediaPlayer.getDebugInfoLong(102);
                                long hlsTotalRequestBlkCount = ijkMediaPlayer.getDebugInfoLong(103);
                                long hlsGetDataOverTime = ijkMediaPlayer.getDebugInfoLong(104);
                                long p2pCount = ijkMediaPlayer.getDebugInfoLong(105);
                                long wsCount = ijkMediaPlayer.getDebugInfoLong(106);
                                if (checkCount == hlsDownloadErrorCount) {
                                    QAContext.setCdnCacheInfo(hlsTotalCacheBlkCount, hlsDownloadErrorCount, hlsTotalRequestBlkCount, hlsGetDataOverTime, p2pCount, wsCount);
                                }
                            }
                            break;
                        }
                        // Kronos play stats as a JSON string, recorded and used for rate
                        // adaptation.
                        case 91005:
                        {
                            if (msg.obj != null) {
                                String playInfo = (String) msg.obj;
                                QAContext.setKronosPlayInfo(playInfo);
                                updateBitrateAdaptInfo(playInfo);
                            }
                            break;
                        }
                        case 91060:
                            QAContext.setPowerInfoDiffTime(msg.arg2);
                            break;
                        case 91070:
                            QAContext.setPowerInfoBuffTime(msg.arg2);
                            break;
                        case 92000:
                        {
                            mVideoCodecID = msg.arg2;
                            SDKToolkit.INKELOGE("ljc", "Video Player video codec ID:" + mVideoCodecID);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                // Stops playback and asks the room to redispatch the saved remote SSRC from the
                // last address callback.
                case 91006:
                {
                    SDKToolkit.INKELOGE("ljc", "Kronos player redispatch, SSRC : " + mKronosSSRC);
                    stop();
                    mKronosRoom.kronosRedispatch(false, mKronosSSRC);
                    break;
                }
                // Stall start. With a window of snapshots 3 stalls and 4000 ms at one end and 10
                // stalls and 30000 ms at the other, the 7-stall difference exceeds the default 5
                // and fires event 502. The 26000 ms difference would also exceed 20000 on its own.
                case 91040:
                {
                    isBufferedStart = true;
                    lastBufferedStartTime = System.currentTimeMillis();
                    if ((observedInterval == 0) || (observedBufferedCount == 0) || (bufferedList.isEmpty())) {
                        break;
                    }

                    BufferedBlockObject begin = bufferedList.get(0);
                    BufferedBlockObject end = bufferedList.get(bufferedList.size() - 1);

                    int bufferedDurationBlock = (int) Math.abs(begin.getTotalBufferedDuration() - end.getTotalBufferedDuration());
                    int bufferedCountBlock = (int) Math.abs(begin.getBufferedCount() - end.getBufferedCount());

                    if (mEventListener != null) {
                        synchronized(this) {
                            if ((mEventListener != null) && ((bufferedDurationBlock > observedBufferedDuration) || (bufferedCountBlock > observedBufferedCount))) {
                                mEventListener.onVideoEvent(502);
                            }
                        }
                    }
                    break;
                }
                // Stall end. It counts one stall, adds the ms since the start to the total, then
                // keeps only snapshots within observedInterval of this one before adding it.
                case 91050:
                {
                    if (isBufferedStart && lastBufferedStartTime > 0) {
                        bufferedCount += 1;
                        long curTime = System.currentTimeMillis();
                        int duration = (int) (curTime - lastBufferedStartTime);
                        totalBufferedDuration += duration;
                        BufferedBlockObject curBlock = new BufferedBlockObject(curTime, totalBufferedDuration, bufferedCount);
                        Iterator<BufferedBlockObject> iter = bufferedList.iterator();
                        while (iter.hasNext()) {
                            final BufferedBlockObject tmpBlock = iter.next();
                            if (curBlock.getCurTime() - tmpBlock.getCurTime() > observedInterval) {
                                iter.remove();
                            }
                        }
                        bufferedList.add(curBlock);
                    }
                    break;
                }
                // Cache progress: forwarded only when arg2 differs from the last progress sent.
                case 10016:
                {
                    if (mCacheDownloadProListener != null && mLastCachePro != msg.arg2) {
                        mLastCachePro = msg.arg2;
                        mCacheDownloadProListener.onCacheVideoDownloadEvent(msg.arg1, msg.arg2, (String) msg.obj);
                    }
                    break;
                }
                case 10017:
                {
                    if (mCacheDownloadErrorCodeListener != null && mLastCacheErrorCode != msg.arg2) {
                        mLastCacheErrorCode = msg.arg2;
                        Log.e("lhf", "______________________msg");
                        mCacheDownloadErrorCodeListener.onCacheVideoDownloadErrorCodeEvent(msg.arg1, msg.arg2, (String) msg.obj);
                    }
                    break;
                }
                // Forwarded as event 16 whenever a listener is set.
                case 10018:
                {
                    synchronized (this) {
                        if (mEventListener != null)
                            mEventListener.onVideoEvent(16);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Counts mErrorRunnable runs and is reset to 0 once a restart is attempted.
     */
    private int playRetryCount = 0;
    /**
     * Created on the thread that builds the player, so retries run on that thread's looper; new
     * Handler() throws when the thread has no looper.
     */
    private Handler mErrorHandler = new Handler();
    /**
     * Retry after errors. While the network is down it reposts itself every 1000 ms;
     * playRetryCount reaches 5 on the fifth run, which restarts anyway. The restart reattaches
     * listeners, sets the URL and stream type again and calls start. An idle state ends the chain.
     */
    private Runnable mErrorRunnable = new Runnable(){
        @Override
        public void run() {
            SDKToolkit.INKELOGE("ljc","mErrorRunnable mTargetState:"+String.valueOf(mTargetState));
            if(mTargetState==mTargetState.STATE_IDLE)
                return;
            int networkState=netWorkState();
            SDKToolkit.INKELOGE("ljc","mErrorRunnable netWorkState:"+networkState+" rc:"+playRetryCount);
            playRetryCount = playRetryCount + 1;
            if(networkState != 1 && playRetryCount < 5){
                mErrorHandler.postDelayed(mErrorRunnable,1000);
            }else{
                playRetryCount = 0;
                ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
                ijkMediaPlayer.setOnErrorListener(mErrorListener);
                setStreamUrl(mStreamUrl, mDetectFastServerFlag);
                setStreamType(mPlayerStreamType);
                start();
            }
        }
    };

    /**
     * Watchdog state. interruptDelayCatchThread resets ifErrorReport and openSuccess, and first
     * render or wrapper event 604 sets openSuccess.
     */
    private boolean ifErrorReport = false;
    private boolean openSuccess = false;
    private Thread delayCatchThread;
    private Object delayCatchThreadReportLock = new Object();
    AtomicInteger delayCatchSleepTimes = new AtomicInteger(100);
    /**
     * Serialises the QUIC fallback switch between the error listener and the timeout.
     */
    final Object mQuicLock = new Object();

    /**
     * Error handling. Error -10000 also fires event 3. A QUIC stream that is playing or in
     * STATE_PLAYING switches to the decoded backup URL. Any other case stops, rebuilds the player,
     * restores the audio stream id and retries through mErrorRunnable after 1000 ms. The error
     * always counts as handled.
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener()
    {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra)
        {
            SDKToolkit.INKELOGE("ljc","player Error: "+what +","+extra);
            if(ijkMediaPlayer == null || mEventListener == null)
                return true;
            SDKToolkit.INKELOGE("ljc","player Error 2");
            if(what == -10000){
                if (mEventListener != null) {
                    mEventListener.onVideoEvent(3);
                }
            }
            if(isQuicStream(mStreamUrl) && (true == isPlaying() || mTargetState==mTargetState.STATE_PLAYING)) {
                curIPString ="quic_fake_ip";
                mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
                synchronized(mQuicLock) {
                    String url = URLDecoder.decode(mBackUrl);
                    switchUrl(url,0,0);
                }
            } else {
                stop();
                resetInner();
                ijkMediaPlayer.setAudioSID(curSid);
                // Applied again after resetInner, which has already configured the new player
                // once.
                setIJKPlayerOption();
                mErrorHandler.postDelayed(mErrorRunnable, 1000);
            }
            return true;
        }
    };

    /**
     * Handler bound to the constructing thread's looper, holding the 8000 ms QUIC deadline that
     * first render and errors remove.
     */
    private Handler mTimeoutHandler = new Handler();
    /**
     * Fires only if the stream is still QUIC and playing or in STATE_PLAYING, then switches to the
     * decoded backup URL.
     */
    private Runnable mTimeoutRunnable = () -> {
        if (isQuicStream(mStreamUrl) && (true == isPlaying() || mTargetState==mTargetState.STATE_PLAYING)){
            synchronized(mQuicLock) {
                String url = URLDecoder.decode(mBackUrl);
                switchUrl(url,0,0);
            }
        }
    };

    /**
     * On completion of a .flv stream, the player is rebuilt and restarted through mErrorRunnable
     * after 1000 ms. Every completion fires event 19, including after that rebuild is scheduled.
     */
    private IMediaPlayer.OnCompletionListener mOnCompleteListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer imp) {
            SDKToolkit.INKELOGE("ljc","stream onCompletion call this:"+String.valueOf(this));
            if(ijkMediaPlayer == null)
                return;
            if(mStreamUrl.indexOf(".flv") > 0) {
                SDKToolkit.INKELOGE("ljc","stream onCompletion reset");
                stop();
                resetInner();
                ijkMediaPlayer.setAudioSID(curSid);
                setIJKPlayerOption();
                mErrorHandler.postDelayed(mErrorRunnable,1000);
            }
            if (mEventListener != null) {
                mEventListener.onVideoEvent(19);
            }
        }
    };

    /**
     * Handles native invokes by code. The sync open event builds a success report like first
     * render, two codes carry chorus data, and any other code is read as a bundle with url and ip.
     * Nothing is handled while no player or event listener is set.
     */
    private IjkMediaPlayer.OnNativeInvokeListener mNativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener(){
        @Override
        public boolean onNativeInvoke(int what, Bundle args){
            if(ijkMediaPlayer == null || mEventListener == null){
                return true;
            }

            // Sync open event. It builds the same timing report as first render, minus the audio
            // and video open spans, but does not set openSuccess or cancel the QUIC timeout.
            if(what == 538382358){
                SDKToolkit.INKELOGE("ljc", "sync player open event");

                if(isPZSP) {
                    String serverIP = ijkMediaPlayer.getNodeIp();
                    SDKToolkit.INKELOGE("ljc", "pzsp serverIP:" + serverIP);
                    QAContext.setServerIP(serverIP);
                    curIPString = serverIP;
                }

                long initTime,connectTime,firstRspTime,openSuccessTime,
                        decodeFft,renderFft,allTime;
                long endTime,firstDecodeTime,startTime,connectEndTime,httpRspTime,decoderOpenTime,
                        firstRenderTime,httpRspCode;

                endTime = ijkMediaPlayer.getDebugInfoLong(1);
                firstDecodeTime = ijkMediaPlayer.getDebugInfoLong(2);
                startTime = ijkMediaPlayer.getDebugInfoLong(3);
                connectEndTime = ijkMediaPlayer.getDebugInfoLong(4);
                httpRspTime =  ijkMediaPlayer.getDebugInfoLong(5);
                decoderOpenTime = ijkMediaPlayer.getDebugInfoLong(6);
                firstRenderTime = ijkMediaPlayer.getDebugInfoLong(7);
                httpRspCode = ijkMediaPlayer.getDebugInfoLong(8);

                initTime = (firstDecodeTime - endTime) / 1000;
                connectTime = (startTime - firstDecodeTime) / 1000;
                firstRspTime = (connectEndTime - startTime) / 1000;
                openSuccessTime = (decoderOpenTime - connectEndTime) / 1000;
                decodeFft = (firstRenderTime - decoderOpenTime) / 1000;
                renderFft = (httpRspCode - firstRenderTime) / 1000;
                allTime = (httpRspCode - endTime) / 1000;

                int videoDecoderMode = ijkMediaPlayer.getVideoDecoder();
                int decoderMode = -1;

                switch (videoDecoderMode) {
                    case 2:
                        decoderMode = 1;
                        break;
                    case 1:
                        decoderMode = 0;
                        break;
                }

                playerOpenDetail = "{";
                playerOpenDetail += "\"init_time\":" + initTime + ",";
                playerOpenDetail += "\"connect_time\":" + connectTime + ",";
                playerOpenDetail += "\"first_rsp_time\":" + firstRspTime + ",";
                playerOpenDetail += "\"open_success_t\":" + openSuccessTime + ",";
                playerOpenDetail += "\"decode_fft\":" + decodeFft + ",";
                playerOpenDetail += "\"render_fft\":" + renderFft + ",";
                playerOpenDetail += "\"http_code\":" + httpRspTime + ",";
                playerOpenDetail += "\"all_time\":" + allTime + ",";
                playerOpenDetail += "\"DecoderMode\":" + decoderMode + ",";
                playerOpenDetail += "\"stream_url\":\"" + mStreamUrl + "\",";
                playerOpenDetail += "\"final_stream_url\":\"" + mFinalStreamUrl + "\"}";
                if(isQuicStream(mStreamUrl)){
                    curIPString ="quic_fake_ip";
                }

                SDKToolkit.INKELOGE("ljc", "player" + VideoPlayer.this + " open use time:" + allTime + " playerOpenDetail:" + playerOpenDetail);

                QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
                if(mEventListener != null){
                    mEventListener.onVideoEvent(6);
                    mEventListener.onVideoEvent(602);
                }

                QAContext.submitPlayerOpenInfo();

                return true;
            }else if(what == 538448160){
                int type = args.getInt("sei_type");
                String msg = args.getString("sei_msg");
                return true;
            }else if(what == 538509849){
                int ts = args.getInt("lrc_ts_ms");
                mRemoteLrcTs = ts;
                if(++mLogCount % 37== 0)
                    SDKToolkit.INKELOGE("ljc", "player LRC timestamp recvd:"+ts+"ms.");
                if(mExtraEventListener!=null)
                    mExtraEventListener.reportEvent(1,mRemoteLrcTs,mCurChorusID);
                return true;
            }else if(what == 538509864){
                String msgStr = args.getString("extra_umsg");
                SDKToolkit.INKELOGE("ljc", "extra_umsg:"+msgStr);
                if(msgStr != null){
                    String[] msgArr = msgStr.split(",");
                    int umsgType = Integer.parseInt(msgArr[0]);
                    if(umsgType == 1){
                        mCurChorusID = msgArr[1];
                    } else if(umsgType == 2){
                        if(mExtraEventListener != null){
                            mExtraEventListener.reportEvent(2, 0, null);
                        }
                    }
                }
                return true;
            }else{
                SDKToolkit.INKELOGE("ljc","player onNativeInvoke bundle:"+args.toString());
                // Stores the final URL and, when present, the server IP for the quality context
                // and getCurIPString.
                mFinalStreamUrl = args.getString("url");
                String ip = args.getString("ip");
                if( ip!=null ){
                    SDKToolkit.INKELOGE("ljc","player onNativeInvoke get ip:"+ip);
                    QAContext.setServerIP(ip);
                    curIPString = ip;
                }

                return false;
            }
        }
    };

    /**
     * Picks a hardware decoder for the mime type. It returns null, leaving the default choice, on
     * old API levels, for VOD, for an empty mime type and, with the white list on, when the adapt
     * config decode mode is not 1. Otherwise it ranks every non-encoder codec that lists the mime
     * type.
     */
    private IjkMediaPlayer.OnMediaCodecSelectListener WhiltelistMediaCodecSelector = new IjkMediaPlayer.OnMediaCodecSelectListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                return null;

            if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD)
                return null;

            if (TextUtils.isEmpty(mimeType))
                return null;

            if(mEnableWhiteList){
                if(AdaptConfigMgr.getInstance().getDecodeMode()!=1)
                    return null;
            }

            android.util.Log.i("=====dc", String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));
            ArrayList<IjkMediaCodecInfo> candidateCodecList = new ArrayList<IjkMediaCodecInfo>();
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                android.util.Log.d("=====dc", String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
                if (codecInfo.isEncoder())
                    continue;

                String[] types = codecInfo.getSupportedTypes();
                if (types == null)
                    continue;

                for(String type: types) {
                    if (TextUtils.isEmpty(type))
                        continue;

                    android.util.Log.d("=====dc", String.format(Locale.US, "    mime: %s", type));
                    if (!type.equalsIgnoreCase(mimeType))
                        continue;

                    IjkMediaCodecInfo candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType);
                    if (candidate == null)
                        continue;

                    candidateCodecList.add(candidate);
                    android.util.Log.i("=====dc", String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.mRank));
                    candidate.dumpProfileLevels(mimeType);
                }
            }

            if (candidateCodecList.isEmpty()) {
                // no candidate for this mime. return the default codec.
                return null;
            }

            // The highest rank wins, and on a tie the first listed codec is kept.
            IjkMediaCodecInfo bestCodec = candidateCodecList.get(0);

            for (IjkMediaCodecInfo codec: candidateCodecList) {
                if (codec.mRank > bestCodec.mRank) {
                    bestCodec = codec;
                }
            }

            // Even the best candidate is refused when its rank is below 600.
            if (bestCodec.mRank < 600) {
                android.util.Log.w("=====dc", String.format(Locale.US, "unaccetable codec: %s", bestCodec.mCodecInfo.getName()));
                // don't use any candidate codec.
                return null;
            }

            android.util.Log.i("=====dc", String.format(Locale.US, "selected codec: %s rank=%d", bestCodec.mCodecInfo.getName(), bestCodec.mRank));
            return bestCodec.mCodecInfo.getName();
        }
    };

    /**
     * Only IDLE, PREPARING, PLAYING and STOPED are assigned in this class.
     */
    public static enum TargetState {
        STATE_ERROR,
        STATE_IDLE,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_PLAYING,
        STATE_STOPED
    }

    /* Zego */
    private String mZegoRoomID;
    /**
     * Stream id built in setStreamUrl and used by every wrapper call for this instance.
     */
    private String mZegoStreamID;
    /**
     * Set to empty by setAllVolume before being passed to the wrapper.
     */
    private String mZegoAllStreamID;

    /**
     * Result of the last setStreamUrl parse, or null before the first. setIJKPlayerOption and
     * Kronos login read it.
     */
    private StreamParser mStreamParser;
    private int mLinkType = DEFAULT_LINK;
    /**
     * Chorus data from native invokes: the LRC timestamp and the chorus id from a type-1 message.
     */
    private long mRemoteLrcTs = 0;
    private String mCurChorusID = "";
    /**
     * Counts LRC messages so only every 37th is logged.
     */
    private int mLogCount = 0;
    private int mPullerRole = 0;
    private boolean mForcePK = false;
    /**
     * A value of -1, or any value not above 0, means no target peer when the Kronos stream starts.
     */
    private int mTargetUserID = -1;

    /**
     * Time of the last bitrate-adapt post. Starting at 0 lets the first qualifying report post at
     * once.
     */
    private long mNqPostTime = 0;

}
