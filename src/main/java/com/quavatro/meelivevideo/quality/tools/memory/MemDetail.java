/*
 * Reads device RAM figures and the app's own proportional set size (PSS) through ActivityManager,
 * and turns them into a whole-number percentage. getRamMemoryInfo and getRamTotalMem query
 * system-wide memory on every call. getAppPssInfo fills one shared PssInfo and reuses it for 30
 * seconds after each refresh. getPssPersent combines both results, using the application context
 * from SDKToolkit.
 */
package com.quavatro.meelivevideo.quality.tools.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

/**
 * memory detail
 * */
public class MemDetail {

    private static final String tag = "MemDetail";
    /**
     * Cache lifetime for the PSS figures, in milliseconds (30 seconds).
     */
    private static final long THRESDHOLD = 30 * 1000;
    /**
     * One shared instance is overwritten on each refresh, so callers holding an earlier result see
     * the new values.
     */
    private static PssInfo pssInfo = new PssInfo();
    /**
     * Time of the last PSS refresh; starting at 0 makes the first call always query.
     */
    private static volatile long timeStamp;

    /**
     * 获取内存信息
     * */
    public static RamMemoryInfo getRamMemoryInfo(Context context) {
        // Stays null when the context or ActivityManager is missing; the do-while(false) lets each
        // check break to this single return.
        RamMemoryInfo ramMemoryInfo = null;
        do {
            if (context == null) {
                break;
            }
            final ActivityManager mAM = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (mAM == null) {
                break;
            }
            final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            mAM.getMemoryInfo(mi);

            ramMemoryInfo = new RamMemoryInfo();
            ramMemoryInfo.availMem = mi.availMem;
            ramMemoryInfo.isLowMemory = mi.lowMemory;
            ramMemoryInfo.lowMemThreshold = mi.threshold;
            // Total memory comes from a second getMemoryInfo call inside getRamTotalMem and is -1
            // below API 16.
            ramMemoryInfo.totalMem = getRamTotalMem(context);
        } while (false);
        return ramMemoryInfo;
    }

    /**
     * 获取内存总量
     **/
    private static long getRamTotalMem(Context context) {
        long totalMem = -1;
        do {
            if (context == null) {
                break;
            }
            // MemoryInfo.totalMem exists only from Jelly Bean (API 16), so older devices get -1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                break;
            }
            final ActivityManager mAM = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (mAM == null) {
                break;
            }
            final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            mAM.getMemoryInfo(mi);
            totalMem = mi.totalMem;
        } while (false);
        return totalMem;
    }

    public static PssInfo getAppPssInfo() {

        // Within 30 s of the last refresh, the cached object is returned without any query.
        if (System.currentTimeMillis() - timeStamp < THRESDHOLD) {
            return pssInfo;
        }
        // The time is stamped before the query, so a null return below still counts as a refresh
        // for the next 30 s.
        timeStamp = System.currentTimeMillis();
        int appID = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) SDKToolkit
                .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        // One pid is passed in, so index 0 holds this process; PSS values are in kilobytes.
        Debug.MemoryInfo mem[] = am.getProcessMemoryInfo(new int[]{appID});
        pssInfo.totalPss = mem[0].getTotalPss();
        pssInfo.dalvikPss = mem[0].dalvikPss;
        pssInfo.nativePss = mem[0].nativePss;
        pssInfo.otherPss = mem[0].otherPss;
        Log.d(tag, "get mem dalvik:" + pssInfo.dalvikPss + "native :" + pssInfo.nativePss + " app:" + pssInfo.totalPss);
        return pssInfo;
    }

    public static String getPssPersent() {
        PssInfo pssInfo = MemDetail.getAppPssInfo();
        RamMemoryInfo ramMemoryInfo = MemDetail.getRamMemoryInfo(SDKToolkit
                .getApplicationContext());
        if (pssInfo.totalPss > 0 && ramMemoryInfo.totalMem > 0) {
            // PSS is in kilobytes and totalMem in bytes, hence the factor 1024. For example,
            // 204800 KB of PSS on 4294967296 bytes gives 209715200 / 4294967296 ≈ 0.0488, which
            // truncates to 4.
            double fpersent = (float) (pssInfo.totalPss * 1024L) / ramMemoryInfo.totalMem;
            int persent = (int) (100 * fpersent);
            Log.d(tag, "appMem:= " + pssInfo.totalPss + "totalMem" + ramMemoryInfo.totalMem + " fpersent:" + fpersent + " persent:" + persent);
            return persent + "";
        }
        // Returns "0" when either value is not positive, such as totalMem of -1 below API 16.
        return "0";
    }
}
