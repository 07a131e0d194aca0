/*
 * Lazily creates and caches one audio-only and one audio-video live implementation behind
 * IZegoSaber, chosen by an integer type constant. Before either is first built, globalInit
 * registers an SDK context with ZegoLiveRoom that supplies a log directory and the Application.
 * Creation uses double-checked locking on the class lock. releaseInstance releases and clears both
 * cached objects, so the next getZegoWrapper call runs globalInit again and builds a fresh object.
 */
package com.quavatro.meelivevideo.zego;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.File;

public class ZegoFactory {
    /**
     * Negative constants used only as selectors for getZegoWrapper; any other int makes it return
     * null.
     */
    public static final int AUDIO_LIVE = -100;
    public static final int AV_LIVE = -200;

    /**
     * Volatile so that the unlocked null check in getZegoWrapper sees an instance only after it
     * has been fully assigned inside the lock.
     */
    private static volatile AudioLiveImpl mAudioLiveInstance;
    private static volatile AVLiveImpl mAVLiveInstance;

    /**
     * Runs once for each first creation of an instance type, so setSDKContext can be called twice,
     * once for audio and once for AV, and again after releaseInstance.
     */
    public static void globalInit(final Context context) {
        SDKToolkit.INKELOGE("ljc", "globalInit,context=" + context);
        int errorCode = ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
            @Override
            public String getSoFullPath() {
                return null;
            }

            @Override
            public String getLogPath() {
                if (context == null) {
                    SDKToolkit.INKELOGE("ljc", "getLogPath context is null!");
                    return null;
                }

                // With external storage not mounted, logs go under the internal files directory,
                // for example getFilesDir() plus the separator plus "inkesdk".
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return context.getFilesDir().getAbsolutePath() + File.separator + "inkesdk";
                }

                // getExternalFilesDir can still return null while storage reports mounted, which
                // is why the internal directory is the second fallback.
                File cacheDir = context.getExternalFilesDir(null);
                if (cacheDir != null) {
                    return cacheDir.getAbsolutePath() + File.separator + "inkesdk";
                } else {
                    return context.getFilesDir().getAbsolutePath() + File.separator + "inkesdk";
                }
            }

            @Override
            public Application getAppContext() {
                // The context must be an Activity or an Application: an Activity yields its
                // Application, and any other Context type fails the cast with ClassCastException.
                if (context instanceof Activity) {
                    return ((Activity) context).getApplication();
                } else {
                    return (Application) context;
                }
            }

        });
        // Only positive codes are logged as failures; zero and negative results pass without a
        // message.
        if (errorCode > 0) {
            SDKToolkit.INKELOGE("ljc", " ZegoLiveRoom.setSDKContext fail errorcode=" + errorCode);
        }
    }

    /**
     * Returns the cached wrapper for AUDIO_LIVE or AV_LIVE, creating it on first request, and null
     * for any other value.
     */
    public static IZegoSaber getZegoWrapper(int liveType) {
        switch (liveType) {
            case AUDIO_LIVE:
                if (null == mAudioLiveInstance) {
                    synchronized (ZegoFactory.class) {
                        if (null == mAudioLiveInstance) {
                            // globalInit runs inside the lock and before the constructor, so the
                            // SDK context is in place when the implementation is built.
                            globalInit(SDKToolkit.getApplicationContext());
                            mAudioLiveInstance = new AudioLiveImpl();
                        }
                    }
                }
                return mAudioLiveInstance;
            case AV_LIVE:
                if (null == mAVLiveInstance) {
                    synchronized (ZegoFactory.class) {
                        if (null == mAVLiveInstance) {
                            globalInit(SDKToolkit.getApplicationContext());
                            mAVLiveInstance = new AVLiveImpl();
                        }
                    }
                }
                return mAVLiveInstance;
            default:
                return null;
        }
    }

    /**
     * Calls release on each live instance and nulls it; a later getZegoWrapper call then re-runs
     * globalInit and constructs a new object.
     */
    public static void releaseInstance() {
        if (mAudioLiveInstance != null) {
            mAudioLiveInstance.release();
            mAudioLiveInstance = null;
        }
        if (mAVLiveInstance != null) {
            mAVLiveInstance.release();
            mAVLiveInstance = null;
        }
    }
}
