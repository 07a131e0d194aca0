/*
 * Acts as a static bridge between the app and the native media library. The static initializer
 * loads the native libraries and calls native_init, and most configuration getters are native
 * methods that parseUrl reads right after handing the stream URL to setParseUrl, copying every
 * value into a StreamParser under the class lock. Shared static state holds the application
 * context, the "InkeSdkInfo" preferences, a cached UID and a cached hardware string, so
 * setApplicationContext, setContext or one of the status methods must run before init, UID
 * persistence, netWorkState or getHardwareString can do anything. Native log lines come back
 * through logCallback, which posts them to a HandlerThread created by setLogListener; there they
 * are uploaded through Maidian and forwarded to the listener.
 */
package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.glrender.egl.EGLBase;
import com.quavatro.meelivevideo.CpuInfo;
import com.quavatro.meelivevideo.HttpUtils;
import com.quavatro.meelivevideo.StreamParser;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.quality.maidian.Maidian;
import com.quavatro.meelivevideo.quality.maidian.MaidianData;
import com.quavatro.meelivevideo.quality.tools.network.SdkNetwork;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SDKToolkit {

    /**
     * Key under which setUID stores the UID in "InkeSdkInfo"; the default value is what getUID
     * returns when no usable UID is known.
     */
    private static final String INKE_SDK_UID = "inke_sdk_uid";
    private static final String INKE_DEFAULT_UID = "000000000";

    /**
     * No method in this class assigns mKrnsEnv, so getKrnsEnv keeps returning 0, which equals
     * KRNS_ENV_PUBLIC.
     */
    public static final int KRNS_ENV_PUBLIC = 0;
    public static final int KRNS_ENV_TEST = 1;
    public static final int KRNS_ENV_QA = 2;

    /**
     * Severity values passed to the native logger; INKELOGE always uses LOG_LEVEL_CRITICAL, and
     * initSDKLog treats any level above 0 as enabling a log file.
     */
    public static final int LOG_LEVEL_NOLOG = 0;
    public static final int LOG_LEVEL_VERBOSE = 1;
    public static final int LOG_LEVEL_DETAIL = 2;
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_WARNING = 4;
    public static final int LOG_LEVEL_ERROR = 5;
    public static final int LOG_LEVEL_CRITICAL = 6;
    public static final int LOG_LEVEL_FATAL = 7;
    /**
     * Keys for the native getIntValue; parseUrl reads the four NQ keys, and the others are only
     * available to callers of getIntValue.
     */
    public static final int SDK_GET_INT_IS_FM = 1000;
    public static final int SDK_GET_INT_CM_MODE = 1001;
    public static final int SDK_GET_INT_PUB_REPLAY = 1002;
    public static final int SDK_GET_INT_MIN_RD_VOL = 1003;
    public static final int SDK_GET_INT_NS_LEVEL = 1004;
    public static final int SDK_GET_INT_REC_PRE_AEC = 1005;
    public static final int SDK_GET_INT_AEC_LEVEL = 1006;
    public static final int SDK_GET_INT_NQ_MIN = 1007;
    public static final int SDK_GET_INT_NQ_FRE = 1008;
    public static final int SDK_GET_INT_NQ_TIME = 1009;
    public static final int SDK_GET_INT_NQ_SPE = 1010;

    /**
     * Written by initSDKLog and read by packetCurrentSdkLog; both fall back to
     * "/sdcard/InkeSdkLog" when it is null or shorter than one character.
     */
    private static String sdkLogPath;
    /**
     * Reassigned on every preferences access, so it holds whichever file the last call opened,
     * either "InkeSdkInfo" or "InkeSdkGPUInfo".
     */
    private static SharedPreferences mCache;
    private static Context globalAplicationContext;
    private static String mHardwareString;
    private static int mKrnsEnv;
    private static boolean isForceZegoAudio = false;
    private static boolean isForcePushAudio = false;
    /**
     * In-memory UID, filled by setUID or lazily from preferences by getUID.
     */
    private static String mCurUid;

    /**
     * Log directory computed by init and handed to the native setLogDir.
     */
    private static String PATH_LOGCAT;

    public interface mediaSdkPushResultListener {
        void onMediaSdkPushResult(String json);
    }

    static {
        // The libraries must be loaded before native_init, which is itself native, and before any
        // other native method here; the static initializer guarantees this on first use of the
        // class.
        VideoEngine.loadLibraries();
        native_init();
    }

    private static native void native_init();

    /**
     * Returns silently until a context is set. Otherwise it uses the app's external files
     * directory when external storage is mounted and that directory is available, and the internal
     * files directory in every other case. It then appends "inkesdk", creates the directory and
     * passes it to the native logger.
     */
    public static void init() {

        if (globalAplicationContext == null) {
            return;
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = globalAplicationContext.getExternalFilesDir(null);
            if(path != null){
                PATH_LOGCAT = path.getAbsolutePath()+File.separator+"inkesdk";
            } else {
                File file = globalAplicationContext.getFilesDir();
                PATH_LOGCAT = file.getAbsolutePath()+File.separator+"inkesdk";
            }

        } else {
            File file = globalAplicationContext.getFilesDir();
            PATH_LOGCAT = file.getAbsolutePath()+File.separator+"inkesdk";
        }

        File dir = new File(PATH_LOGCAT);
        if(!dir.exists()){
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        setLogDir(PATH_LOGCAT);
        Log.e("logwrite", "cur file dir is:" + dir.toString());
    }

    // clients are not allowed to set the environment
    public static void setKrnsEnv(int env) {
        Log.e("ljc", "not allow client to set Env");
    }

    public static int getKrnsEnv() {
        return mKrnsEnv;
    }

    /**
     * Empty-looking values, as defined by IsEmptyUID, are rejected and leave the previous UID in
     * place. Otherwise the UID is cached in memory and, if a context exists, written to
     * preferences asynchronously with apply().
     */
    public static void setUID(String uid) {
        Log.e("ljc", "setUID :" + uid);
        if (IsEmptyUID(uid)) {
            Log.e("ljc", "SDKToolKit setUID fail uid:" + uid);
            return;
        }

        mCurUid = uid;
        //save UID
        if (globalAplicationContext != null) {
            mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
            if (mCache != null) {
                mCache.edit().putString(INKE_SDK_UID, uid).apply();
            }
        }
    }

    /**
     * Example: with nothing in memory and nothing stored, the preferences default "000000000" is
     * copied into mCurUid. Because that string is not empty, later calls skip preferences and
     * return it directly.
     */
    public static String getUID() {

        //if cur uid is empty, try to get uid from shared pref, else return cur uid
        if (IsEmptyUID(mCurUid)) {
            if (globalAplicationContext != null) {
                mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
                if (mCache != null) {
                    mCurUid = mCache.getString(INKE_SDK_UID, INKE_DEFAULT_UID);
                }
            }
        }

        Log.e("ljc", "SDKToolKit getUID: " + mCurUid);

        // This final check covers the case where no context was set and mCurUid is still null or
        // empty.
        return (!IsEmptyUID(mCurUid)) ? mCurUid : INKE_DEFAULT_UID;
    }

    /**
     * Treats null, "", a single space and "0" as empty; a string of two spaces or "00" counts as a
     * real UID.
     */
    private static boolean IsEmptyUID(String uid) {
        return (TextUtils.isEmpty(uid) || uid.equals("") || uid.equals(" ") || uid.equals("0"));
    }

    /**
     * These flags are plain static booleans with no locking; a value set on one thread may not be
     * seen at once by another.
     */
    public static void setForceZegoAudio(boolean option) {
        isForceZegoAudio = option;
    }

    public static boolean getForceZegoAudio() {
        return isForceZegoAudio;
    }

    public static void setForcePushAudio(boolean option) {
        isForcePushAudio = option;
    }

    public static boolean getForcePushAudio() {
        return isForcePushAudio;
    }

    /**
     * Zips every file in sdkLogPath whose name contains "InkeSDKLog-Android" into outfile, or into
     * sdkLogPath/dist.zip when outfile is null or one character long. Returns null if the folder
     * is missing or the zip cannot be opened.
     */
    public static String packetCurrentSdkLog(String outfile) {
        String strfile;
        if ((sdkLogPath == null) || (sdkLogPath.length() < 1))
            sdkLogPath = "/sdcard/InkeSdkLog";
        if ((outfile == null) || (outfile.length() <= 1)) {
            strfile = sdkLogPath + "/dist.zip";
        } else {
            strfile = outfile;
        }

        File targetFolder = new File(sdkLogPath);
        if (!targetFolder.exists() || !targetFolder.isDirectory()) {
            return null;
        }

        File file = new File(strfile);
        if (file.exists() && file.isFile()) { //if exists, del it
            file.delete();
        }

        //creat zip file outputstream
        file = new File(strfile);
        ZipOutputStream zout = null;
        try {
            zout = new ZipOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        File[] list = targetFolder.listFiles();

        //get all files and compress into zip files
        try {
            for (int i = 0; i < list.length; i++) {
                // The default "dist.zip" does not match this name filter, so the archive is never
                // added to itself.
                if (list[i].isFile() && list[i].getName().contains("InkeSDKLog-Android")) {
                    InputStream instream = new FileInputStream(list[i]);
                    try {
                        zout.putNextEntry(new ZipEntry(list[i].getName()));

                        //write zip files from inputstream
                        int onebyte;
                        // Copies one byte at a time from the log file into the current zip entry.
                        while ((onebyte = instream.read()) != -1) {
                            zout.write(onebyte);
                        }
                    } finally {
                        instream.close();
                    }

                    //del current log file except for active log file
                    if (list[i].getName().contains("InkeSDKLog-Android-")) {
                        list[i].delete();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            zout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is returned once the folder exists and the zip was created, whether or not
        // every file was written.
        return strfile;
    }

    /**
     * Adds the "[ANDROID_APP]" prefix so app-originated lines can be told apart in the native log.
     */
    public static void SDKLogString(int nLevel, String log) {
        sdkLogString(nLevel, "[ANDROID_APP]" + log);
    }

    /**
     * A logpath shorter than two characters selects the default directory. For a level above 0,
     * old files are pruned and native logging starts with the base name InkeSDKLog-Android.
     * Example: with 41 matching files, every file containing "InkeSDKLog-Android-" is deleted and
     * the file without the hyphen is kept; with 40 files, nothing is deleted.
     */
    public static void initSDKLog(String logpath, int nLevel, int nEveryLog) {

        if ((logpath != null) && (logpath.length() > 1)) {
            sdkLogPath = logpath;
        } else {
            //if logpath is null, default path is "/sdcard/InkeSdkLog"
            sdkLogPath = "/sdcard/InkeSdkLog";
            File f = new File(sdkLogPath);
            // Only in the default branch is the directory created, and only its last level, with
            // mkdir.
            if (!f.exists() && !f.isDirectory()) {
                f.mkdir();
            }
        }

        if (nLevel > 0) {
            String logfile = sdkLogPath;
            logfile += "/InkeSDKLog-Android";

            File[] list = new File(sdkLogPath).listFiles();
            // listFiles returns null when the directory is missing or is not a directory; an empty
            // array keeps the count at 0.
            if (list == null) {
                list = new File[0];
            }
            int countlog = 0;
            int stepindex;

            //count log files
            for (stepindex = 0; stepindex < list.length; stepindex++) {
                if (list[stepindex].isFile() && list[stepindex].getName().contains("InkeSDKLog-Android")) {
                    countlog++;
                }
            }

            //if log files >40 file, del storage file
            if (countlog > 40) {
                for (stepindex = 0; stepindex < list.length; stepindex++) {
                    if (list[stepindex].isFile() && list[stepindex].getName().contains("InkeSDKLog-Android-")) {
                        list[stepindex].delete();
                    }
                }
            }

            initSdkLog(logfile, nLevel, 0);
        } else {
            // For a level of 0 or below, the native logger receives a null path together with the
            // level.
            initSdkLog(null, nLevel, 0);
        }
    }

    /**
     * Deletes depth-first so that directories are empty before their own delete. It returns false
     * for a path that does not exist, and otherwise reports only the top-level delete.
     */
    static boolean delFile(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            for (File f : file.listFiles())
                delFile(f);
        }
        return file.delete();//如果是空目录或文件，直接删除
    }

    /**
     * Both status methods also replace the global context as a side effect; getLastStatus returns
     * -1 for a missing key or when there is no context.
     */
    public static void setLastStatus(Context context, String key, int status) {
        globalAplicationContext = context.getApplicationContext();

        if (globalAplicationContext != null) {
            mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
            mCache.edit().putInt(key, status).apply();
        }
    }

    public static int getLastStatus(Context context, String key) {
        globalAplicationContext = context.getApplicationContext();

        if (globalAplicationContext != null) {
            mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
            return mCache.getInt(key, -1);
        }else{
            return -1;
        }
    }

    /**
     * set application context.
     *
     * @param context.
     */
    public static void setApplicationContext(Context context) {
        // Under the class lock, this sets the context, enables native file logging with a 3 * 1024
        // * 1024 = 3,145,728 byte limit and runs init. When the stored "InkeSdkBeautyVserion"
        // value is not 4, it stores 4 and recursively deletes the "neptune" directory under the
        // external files dir. A null external dir throws at getAbsolutePath, and that exception is
        // caught and logged.
        synchronized (SDKToolkit.class) {
            globalAplicationContext = context.getApplicationContext();
            setLogFileEnable(true);
            setLogFileMaxSize(3 * 1024 * 1024);
            init();

            INKELOGE("ljc", "setApplicationContext globalAplicationContext:" + globalAplicationContext);
            //check vi status
            if (globalAplicationContext != null) {
                mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
                int vi = mCache.getInt("InkeSdkBeautyVserion", -1);
                try {

                    File fDir = globalAplicationContext.getExternalFilesDir(null);
                    String path = fDir.getAbsolutePath()+File.separator+"neptune";
                    File dirFile = new File(path);
                    INKELOGE("ljc", "InkeSdkBeautyVserion vi:" + vi);
                    if (vi != 4) {
                        mCache.edit().putInt("InkeSdkBeautyVserion", 4).apply();
                        if (dirFile.exists()) {
                            INKELOGE("ljc", "InkeSdkBeautyVserion delete beauty files:" + path);
                            delFile(dirFile);
                        }
                    }
                } catch (Exception e) {
                    INKELOGE("ljc", "InkeSdkBeautyVserion Exception");
                }
            }
        }
    }

    /**
     * Returns null until a context has been set. This shares the class lock with
     * setApplicationContext, but setContext and the status methods assign the field without the
     * lock.
     */
    public static Context getApplicationContext() {
        synchronized (SDKToolkit.class) {
            if (globalAplicationContext != null) {
                return globalAplicationContext;
            }
            return null;
        }
    }

    /**
     * These three setters write straight into Maidian's static fields.
     */
    public static void setAppName(String appName) {
        Maidian.appName = appName;
    }

    public static void setLiveId(String liveId) {
        Maidian.liveId = liveId;
    }


    public static void setLiveType(String liveType) {
        Maidian.live_type = liveType;
    }

    /**
     * Sets the context here and in SdkNetwork without running init or configuring native logging.
     */
    public static void setContext(Context context) {
        globalAplicationContext = context.getApplicationContext();
        SdkNetwork.context = globalAplicationContext;

        Log.e("ljc","setContext globalAplicationContext:"+globalAplicationContext);
    }

    /**
     * Stops the log thread and clears everything queued on the handler. After this, logCallback
     * drops lines until setLogListener creates a new thread and handler.
     */
    public static void releaseHandle() {
        if (myHandlerThread != null) {
            myHandlerThread.quit();
            myHandlerThread = null;
        }

        if (handler != null) {
            if (handler.hasMessages(LOG_SDK_MESSAGE)) {
                handler.removeMessages(LOG_SDK_MESSAGE);
            }

            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }
    public static native String checkCacheURL(String url, boolean isRetry);

	public static boolean IsNeedSupportST(){
		return true;
	}
	public static native String getUrlHost(String url);
    public static native int getTargetWidth();
    public static native int getTargetHeight();
    public static native int getFps();
    private static native int getProfile();
    public static native int getBitrate();
    public static native int getSdkDebugFlag();
    public static native int getLinkPath();
    private static native int getEnableCaptuneFaceSelf();
	private static native int getEnableFullSelfBeauty();
    public static native String getForwardUrl();
    private static native String getBackUrl();
    /**
     * parseUrl calls this before reading the native getters, so their values match this URL.
     */
    public static native boolean setParseUrl(String url);
    public static native int getIntValue(int nKey);
    public static native boolean getEnableSpeechEngine();
    private static native boolean getEnableDRC();

	public static native String getMixBGImg();

	public static native String Version(int flag);
	public static native int getAACBitrate();
	public static native int getAACType();

	public static native int getFEC();
	public static native float getAlScale();
	private static native float getSlowChaseRate();
	private static native float getFastChaseRate();
	private static native int getMinDelayForChase();
	private static native int getMaxDelayForChase();
	public static native boolean getNeedOptimize();
	public static native int getKronosSlot();
	public static native int getKronosPos();

    public static native String getRoomId(String url);
    public static native String getStreamId(String url);
	private static native String getPushHost();
	private static native int getDecoderMode();

	private static native boolean getNeedFastPull();

    private static native int getVAD();
    public static native int getOpus();
	public static native boolean getHevcEnable();
	private static native int getPullHevc();
	private static native int getUploadImgDetect();

	private static native boolean getIqaEnable();
	private static native int getChorus();
    private static native int getDisableFaceSei();
    private static native int getKrnsDebug();

    private static native boolean initSdkLog(String path, int nLevel, int nEveryLog);

    /**
     * Returns a constant held on the Java side, separate from the native Version(int).
     */
    public static String Version() {
        return "202012301304";
    }

    public static native void audioGainControl(ByteBuffer buffer);

	public static native String getFastServerInfo(String domain);
	public static native void updateAddress(String key, String value);
	public static native String[] getOptAddress(String domain);
	public static native boolean getEnableSelfSticker();

	private static native boolean getClsSecondOpenEnable();
	public static native void completePing(String domain, String outs);

    public static native void networkChangedByFlag(boolean isConn);

    public static native void setLogFileEnable(boolean enable);

	private static native boolean getFourVideo();
	private static native String getDoMain();
	private static native int getPlayerAOut();
    private static native int getIkNewProcess();
    public static native String getKronosRoomID();

    private static native int getOldBWE();

    public static native void setLogDir(String nPath);

    public static native void setLogFileMaxSize(long maxSize);

    public static native void sdkLogString(int nLevel, String strlog);

    private static native void nLogWithLevel(int nLevel, String tag, String strMsg);

    /**
     * Every call goes to the native logger at LOG_LEVEL_CRITICAL, whatever the tag.
     */
    public static void INKELOGE(String tag, String strMsg) {
        nLogWithLevel(LOG_LEVEL_CRITICAL, tag, strMsg);
    }

    public static void postInfo(String strInfo){
        HttpUtils.doPostForLiveInfo(strInfo);
    }

    /**
     * logCallback sets what to the literal 1, which must stay equal to this value for
     * handleMessage to accept the message.
     */
    private static final int LOG_SDK_MESSAGE = 1;

    private static HandlerThread myHandlerThread = null;
    static Handler handler = null;

    /**
     * A weak reference, so the SDK does not keep the listener alive; once it is collected, logs
     * are still uploaded but no callback fires.
     */
    private static WeakReference<LogListener> mLogListener = null;

    /**
     * Each call replaces the listener, but the thread and handler are created only on the first
     * call, or the first call after releaseHandle, and are reused afterwards.
     */
    public static void setLogListener(LogListener mdLogListener) {
        mLogListener = new WeakReference<>(mdLogListener);

        if (myHandlerThread == null) {
            myHandlerThread = new HandlerThread("sdklog-handler-thread");
            myHandlerThread.start();
        }

        if (handler == null) {
            handler = new Handler(myHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Runs on the "sdklog-handler-thread" looper, so both the upload and onSDKLog
                    // happen off the main thread.
                    if (msg.what == LOG_SDK_MESSAGE) {
                        MaidianData data = new MaidianData();
                        data.push = (String) msg.obj;
                        Maidian.uploadLog("videosdk", "quality", data);
                        if (mLogListener != null) {
                            LogListener mdLogListener = mLogListener.get();
                            if (mdLogListener != null) {
                                mdLogListener.onSDKLog((String) msg.obj);
                            }
                        }
                    }
                }
            };
        }
    }

    public interface LogListener {
        void onSDKLog(String log);
    }

    /**
     * The whole sequence holds the class lock, so concurrent calls with different URLs cannot mix
     * one URL's setParseUrl with another's getter values. A null parser is replaced by a new
     * StreamParser; otherwise the given one is filled in and returned.
     */
    public static StreamParser parseUrl(String url, StreamParser parser) {
        synchronized (SDKToolkit.class) {
            setParseUrl(url);
            if (parser == null)
                parser = new StreamParser();

            parser.setOptimize(getNeedOptimize());
            parser.setWidth(getTargetWidth());
            parser.setHeight(getTargetHeight());
            parser.setFps(getFps());
            parser.setProfile(getProfile());
            parser.setBitrate(getBitrate());
            parser.setDebug(getSdkDebugFlag());
            parser.setLinkPath(getLinkPath());
            parser.setForwardUrl(getForwardUrl());
            parser.setBackUrl(getBackUrl());

            /*根据秒开返回的配置信息，设置Krns相关的配置*/
            parser.setAacBitrate(getAACBitrate());
            parser.setSoftAACLev(getAACType());
            parser.setAlScale(getAlScale());
            parser.setSlowChaseRate(getSlowChaseRate());
            parser.setFastChaseRate(getFastChaseRate());
            parser.setMinDelayForChase(getMinDelayForChase());
            parser.setMaxDelayForChase(getMaxDelayForChase());

            parser.setEnableSpeechEngine(getEnableSpeechEngine());
            parser.setEnableDRC(getEnableDRC());
            parser.setEnableCaptuneFaceSelf(getEnableCaptuneFaceSelf());
			parser.setEnableFullSelfBeauty(getEnableFullSelfBeauty());
			parser.setEnableSelfSticker(getEnableSelfSticker());
            parser.setFastPull(getNeedFastPull());

            parser.setEnableHardWareDecoder(getDecoderMode());
            parser.setMixBackgroundImgId(getMixBGImg());

            parser.setSlot(getKronosSlot());
            parser.setKrnsFecLevel(getFEC());
            parser.setIkVAD(getVAD());
            parser.setUseOpus(getOpus());
            parser.setUseH265(getHevcEnable());
            parser.setUseIQA(getIqaEnable());
            parser.setKrnsChorus(getChorus());
            parser.setDisableFaceSei(getDisableFaceSei());
            parser.setKrnsDebug(getKrnsDebug());
            parser.setPullHevc(getPullHevc());
            parser.setEnableClsSecondOpen(getClsSecondOpenEnable());
            parser.setIkFour(getFourVideo());
            parser.setPushHost(getPushHost());//推流
            parser.setDomain(getDoMain());
            parser.setIkPlayerAOut(getPlayerAOut());
            parser.setIkNewProcess(getIkNewProcess());

            parser.setIkOldBWE(getOldBWE());

            parser.setikUploadImgDetect(getUploadImgDetect());

            parser.setNqMin(getIntValue(SDK_GET_INT_NQ_MIN));
            parser.setNqFre(getIntValue(SDK_GET_INT_NQ_FRE));
            parser.setNqTime(getIntValue(SDK_GET_INT_NQ_TIME));
            parser.setNqSpe(getIntValue(SDK_GET_INT_NQ_SPE));
            return parser;
        }
    }

    /**
     * Builds a new QualityAssurancePoly on each call and calls the listener once, synchronously,
     * without storing it.
     */
    public static void setMediaSdkPushResultListener(mediaSdkPushResultListener listener) {
        QualityAssurancePoly mQualityAssurance = new QualityAssurancePoly();
        String strLogInfo = mQualityAssurance.getMediaSdkPushInfo();
        listener.onMediaSdkPushResult(strLogInfo);
    }

    /**
     * Reads the handler into a local first, so a releaseHandle that nulls the field between the
     * check and the send cannot cause a failure. Without a handler, the line is dropped.
     */
    public static void logCallback(String strLog) {
        Handler h = handler;
        if(h != null) {
            Message message = h.obtainMessage();
            if (message == null) {
                message = new Message();
            }
            message.what = 1;
            message.obj = strLog;

            h.sendMessage(message);
        }
    }

    /**
     * Returns true only when a context is set and the active network is both available and
     * connected; any exception gives false.
     */
    public static boolean netWorkState() {
        try {
            ConnectivityManager connectivity = null;
            if (globalAplicationContext != null && globalAplicationContext != null) {
                connectivity = (ConnectivityManager) globalAplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isAvailable() && info.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes the current connectivity state to the native side.
     */
    public static void networkChanged() {
        networkChangedByFlag(netWorkState());
    }

    public static String getKrnsRoomID(String sItems) {
        int nRoomBegin = 0;
        int nRoomEnd = 0;

        if (sItems.length() < 1)
            return "";

        nRoomEnd = sItems.indexOf("?");
        if (nRoomEnd < 0)
            nRoomEnd = sItems.length();

        nRoomBegin = sItems.lastIndexOf("/") + 1;

        return sItems.substring(nRoomBegin, nRoomEnd);
    }

    /**
     * Reads exactly one character after the key. Example: "...?ikKnSlot=3&a=1" finds the key, adds
     * 9 (the length of "ikKnSlot=") and parses "3". A missing key or an empty string gives 0, and
     * a non-digit character makes Integer.valueOf throw NumberFormatException.
     */
    public static int getKrnsSlot(String sItems) {

        int nItemsBegin = 0;
        int nItemsEnd = 0;

        if (sItems.length() < 1)
            return 0;

        nItemsBegin = sItems.indexOf("ikKnSlot=");
        if (nItemsBegin < 0)
            return 0;

        nItemsBegin += 9;
        nItemsEnd = nItemsBegin + 1;

        return Integer.valueOf(sItems.substring(nItemsBegin, nItemsEnd));
    }

    /**
     * Works like getKrnsSlot, but the offset is 10, the length of "ikKrnsPos="; so "ikKrnsPos=2"
     * gives 2, and only one digit is read.
     */
    public static int getKrnsPos(String sItems) {

        int nItemsBegin = 0;
        int nItemsEnd = 0;

        if (sItems.length() < 1)
            return 0;

        nItemsBegin = sItems.indexOf("ikKrnsPos=");
        if (nItemsBegin < 0)
            return 0;

        nItemsBegin += 10;
        nItemsEnd = nItemsBegin + 1;

        return Integer.valueOf(sItems.substring(nItemsBegin, nItemsEnd));
    }

	/**
	 * Memoized in memory and in "InkeSdkGPUInfo" as "[renderer][cpu info]". The first computation
	 * makes a 1x1 offscreen EGL surface current so that glGetString has a context to answer from.
	 * Returns null when no context is set and nothing has been cached.
	 */
	public static String getHardwareString() {
        synchronized (SDKToolkit.class) {
            if (mHardwareString == null && globalAplicationContext != null) {
                mCache = globalAplicationContext.getSharedPreferences("InkeSdkGPUInfo", Context.MODE_PRIVATE);
                String hws = mCache.getString("InkeSdkGPUString", null);
                if (!TextUtils.isEmpty(hws)) {
                    mHardwareString = hws;
                    INKELOGE("ljc", "get gpu from cache:" + mHardwareString);
                } else {
                    String renderString;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // a temporary GL context is needed to query the renderer
                        EGLBase mg = EGLBase.createFrom(2, null, false, 0, false);
                        mg.createOffscreen(1, 1)
                                .makeCurrent();
                        renderString = GLES20.glGetString(GLES20.GL_RENDERER);
                        // The temporary EGL context is released as soon as the renderer string is
                        // read, so it does not outlive the query.
                        mg.release();
                    } else {
                        renderString = "API Level is lower than 21";
                    }

                    mHardwareString = "[" + renderString + "][" + CpuInfo.getInstance().getInfomation() + "]";
                    // Because the result is persisted, the GL query runs at most once until the
                    // app's preferences are cleared.
                    mCache.edit().putString("InkeSdkGPUString", mHardwareString).apply();
                    INKELOGE("ljc", "get gpu from GPU:" + mHardwareString);
                }
            }
            INKELOGE("ljc", "HWS:" + mHardwareString);
            return mHardwareString;
        }
	}

}
