/*
 * Holds shared state for the beauty controls. The constructor builds a Handler on the main looper,
 * keeps the application context and opens a BeautyDataManager under the name "common". The
 * VideoManager is not a constructor argument, so it is null until setVideoManager is called.
 */
package torviNor.beauty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galleza.soulmatch.BeautyDataManager;
import com.quavatro.meelivevideo.VideoManager;

/**
 * [UI]美颜控件的控制类
 *
 */
public class BeautyManager {
    private Handler mainHandler;

    private VideoManager videoManager;

    private boolean beautyReady;

    private boolean pendingLoad;

    private final Context appContext;

    private BeautyDataManager layoutParams;


    public BeautyManager(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());

        pendingLoad = false;
        beautyReady = false;

        // Keeps the application context, so the manager does not hold on to the Activity or other
        // short-lived context it was given.
        appContext = context.getApplicationContext();

        //美颜控件数据
        layoutParams = new BeautyDataManager(appContext, "common");
    }

    /**
     * 给控件设置直播类VideoManager
     * @param videoManager
     */
    public void setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
    }



    final int[] faceParamIds = new int[]{4, 5, 8, 9};

    final int[] beautyParamIds = new int[]{18, 27, 31, 53};



}
