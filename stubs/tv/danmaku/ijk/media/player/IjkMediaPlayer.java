package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, the app's streaming fork),
 * which no registry serves. It has no native decoder: it keeps what the app sets (options, data
 * source, display, volumes, listeners) and the play state, decodes nothing and so reports no
 * frames, sizes or statistics (0 or empty), and sends no player messages.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_ERROR = 6;

    private static int logLevel = IJK_LOG_ERROR;

    /** Called for native requests of the engine; the stand-in engine makes none. */
    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    /** Chooses the decoder for a stream. */
    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    /** Receives decoded video data instead of a surface. */
    public interface DisplayVideoDataListener {
    }

    private final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private DisplayVideoDataListener displayListener;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private boolean released;
    private long position;
    private boolean audioMute;
    private float volume = 1f;
    private float allVolume = 1f;
    private float audioSpeed = 1f;
    private int audioGain;
    private int audioFade;
    private int audioSid;
    private String audioDumpPath;
    private boolean audioDumping;
    private boolean filterEnabled;
    private boolean videoFadeOut;
    private String preloadKey;

    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnInkeMessageListener onInkeMessageListener;
    private OnInfo2Listener onInfo2Listener;
    private OnNativeInvokeListener onNativeInvokeListener;
    private OnMediaCodecSelectListener onMediaCodecSelectListener;

    public IjkMediaPlayer(IjkLibLoader libLoader) {
    }

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) throws IOException {
        checkNotReleased();
        dataSource = path;
    }

    public void setDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
        surface = holder == null ? null : holder.getSurface();
    }

    public void setDisplay(Surface surface) {
        surfaceHolder = null;
        this.surface = surface;
    }

    public void setDisplayInterface(DisplayVideoDataListener listener, boolean isFullScreen) {
        displayListener = listener;
    }

    /** Prepares the source; with "start-on-prepared" set (ijkplayer's default) it starts playing. */
    public void prepareAsync() {
        checkNotReleased();
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        prepared = true;
        Object start = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
        playing = !(start instanceof Long) || (Long) start != 0;
    }

    /** Starts or resumes playing a prepared source. */
    public void start() {
        checkNotReleased();
        playing = prepared;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        prepared = false;
    }

    public void reset() {
        stop();
        dataSource = null;
        position = 0;
    }

    public void release() {
        reset();
        released = true;
        surface = null;
        surfaceHolder = null;
        onErrorListener = null;
        onCompletionListener = null;
        onInkeMessageListener = null;
        onInfo2Listener = null;
        onNativeInvokeListener = null;
        onMediaCodecSelectListener = null;
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("player released");
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void seekTo(long msec) {
        position = Math.max(0, msec);
    }

    public long getCurrentPosition() {
        return position;
    }

    /** No stream is decoded, so the length is unknown: 0. */
    public long getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** 0: no hardware decoder in use. */
    public int getVideoDecoder() {
        return 0;
    }

    /** The host the data source points at. */
    public String getNodeIp() {
        if (dataSource == null) {
            return "";
        }
        String host = Uri.parse(dataSource).getHost();
        return host == null ? "" : host;
    }

    /** Engine statistics by number; none are gathered without a decoder. */
    public long getDebugInfoLong(int what) {
        return 0;
    }

    public String getDebugMetaData() {
        return "";
    }

    public String getDebugCacheInfo() {
        return "";
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    /** The music timestamp carried in the stream; none without a decoder. */
    public long getExtraTS() {
        return 0;
    }

    /** Loudness of the played audio: nothing is played. */
    public int getVoicePower() {
        return 0;
    }

    public void setAudioMute(boolean mute) {
        audioMute = mute;
    }

    public void setVolume_(float volume) {
        this.volume = volume;
    }

    public void setAllVolume_(float volume) {
        allVolume = volume;
    }

    public void setAudioGain(int gain) {
        audioGain = gain;
    }

    public void setAudioFade(int fade) {
        audioFade = fade;
    }

    public void setAudioSpeed(float speed) {
        audioSpeed = speed;
    }

    public void setAudioSID(int sid) {
        audioSid = sid;
    }

    public void setPlaybackChaseRate(boolean enable, float slowRate, float fastRate, int minDelay, int maxDelay) {
        options.put("chase", enable + ":" + slowRate + ":" + fastRate + ":" + minDelay + ":" + maxDelay);
    }

    public int setAudioDumpPath(String path) {
        audioDumpPath = path;
        return 0;
    }

    /** Returns 0 when started, -1 without a dump path. */
    public int setAudioDumpStart() {
        if (audioDumpPath == null) {
            return -1;
        }
        audioDumping = true;
        return 0;
    }

    /** Returns 0 when a dump was running, -1 otherwise. */
    public int setAudioDumpStop() {
        if (!audioDumping) {
            return -1;
        }
        audioDumping = false;
        return 0;
    }

    public void enableFilter(boolean enabled) {
        filterEnabled = enabled;
    }

    public void setFilterType(String name, int filterType) {
        options.put("filter:" + name, (long) filterType);
    }

    public void enableVideoFadeOut(boolean enabled) {
        videoFadeOut = enabled;
    }

    /** Plays a cached file: it becomes the data source. */
    public void playCache(String vid, String path) {
        dataSource = path;
        prepared = true;
        playing = true;
    }

    /** Plays a cached file in the background: it becomes the data source. */
    public void playCacheBackground(String vid, String path) {
        dataSource = path;
    }

    /** Switches to another source at once. */
    public void transform(String path) {
        dataSource = path;
        position = 0;
    }

    /** Starts playing from the given time. */
    public void startPlayTime(long time) {
        position = Math.max(0, time);
        playing = prepared;
    }

    /** Whether a pre-downloaded file is there and not empty. */
    public boolean checkPreDownloadedFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public void setPlayerCachePreload(String key, long size) {
        preloadKey = key;
    }

    public void stopPlayerCachePreload() {
        preloadKey = null;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInkeMessageListener(OnInkeMessageListener listener) {
        onInkeMessageListener = listener;
    }

    public void setOnInfo2Listener(OnInfo2Listener listener) {
        onInfo2Listener = listener;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        onNativeInvokeListener = listener;
    }

    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {
        onMediaCodecSelectListener = listener;
    }
}
