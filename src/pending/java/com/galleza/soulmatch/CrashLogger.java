/*
 * Appends a plain-text crash report to a daily log file in the app's log directory. writeLog joins
 * device and app header entries from buildHeaderInfo with the crash details, renders each entry as
 * a "[key] value" line and writes them only when external storage is mounted. The header helpers
 * query the platform for memory and storage sizes, foreground state and process name, and
 * formatSize turns byte counts into a number and a unit. Nothing is returned to the caller; write
 * errors are only printed.
 */
package com.galleza.soulmatch;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.quavatro.ingkee.mechanism.network.Network;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CrashLogger {
    /**
     * 写日志文件
     *
     * @param crashType  异常类型，取值见 getCrashType
     * @param errorType  错误类型[NullPointerException, ANR]
     * @param errMessage 异常描述
     * @param errStack   异常堆栈
     */
    public static void writeLog(int crashType, String errorType, String errMessage,
                                String errStack) {
        // Header entries come first, so each report opens with device context before the crash
        // details.
        ArrayList<Entry> bodies = new ArrayList<>(buildHeaderInfo());

        // An unknown crashType code gives an empty label here.
        bodies.add(new Entry("crashType", getCrashType(crashType)));
        bodies.add(new Entry("errorType", errorType));
        bodies.add(new Entry("errorMessage", errMessage));
        bodies.add(new Entry("errorStack", errStack));

        // Each entry becomes one line: key errorType with value ANR gives "[errorType] ANR"; a
        // null value prints as "null".
        StringBuilder sb = new StringBuilder();
        for (Entry one : bodies) {
            sb.append("[");
            sb.append(one.key);
            sb.append("] ");
            sb.append(one.value);
            sb.append("\n");
        }

        // One file per calendar day named by the yyyyMMdd pattern; later reports on the same day
        // are appended because the stream opens in append mode.
        final String saveFileName = "/example_sdk" + new SimpleDateFormat("yyyyMMdd",
                Locale.CHINA).format(new Date()) + ".log";

        // 安装好SD卡并且可读写
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File exportFile = LogPaths.getLogDir();
            // If creating the directory fails, opening the stream throws, the trace is printed and
            // the report is dropped.
            if (!exportFile.exists()) {
                exportFile.mkdirs();
            }

            BufferedOutputStream bufferedOutputStream = null;
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(
                        exportFile.getAbsolutePath() + saveFileName, true);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                // getBytes uses the platform default charset, which decides how the Chinese header
                // keys are encoded.
                bufferedOutputStream.write(sb.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing flushes the buffered bytes; the stream is still null here when opening
                // failed.
                IoUtils.closeQuietly(bufferedOutputStream);
            }
        }
    }

    /**
     * Builds the header in a fixed order: time, system, device, identity, carrier, network,
     * emulator flag, foreground state, environment, user, app version and package, RAM, ROM and SD
     * sizes, then process and thread.
     */
    private static ArrayList<Entry> buildHeaderInfo() {
        Context context = AppEnv.getAppContext();
        ArrayList<Entry> bodies = new ArrayList<>();
        String uploadTime = currentTime();
        bodies.add(new Entry("上报时间", uploadTime));
        String osVer = "Android_" + Build.VERSION.RELEASE;
        bodies.add(new Entry("系统版本", osVer));
        String deviceModel = Build.BRAND + "_" + Build.MODEL;
        bodies.add(new Entry("设备机型", deviceModel));
        bodies.add(new Entry("机器ID", DeviceInfo.deviceId));
        bodies.add(new Entry("运营商", DeviceInfo.operator));
        bodies.add(new Entry("当前联网类型", Network.getTypeName(DeviceInfo.networkType)));
        boolean isVirtual = DeviceInfo.isEmulator;
        bodies.add(new Entry("是否是虚拟机", "" + isVirtual));
        // "后台" when another app's activity is on top, "前台" otherwise.
        String forgroundStatus = isInBackground() ? "后台" : "前台";
        bodies.add(new Entry("前后台状态", forgroundStatus));
        String runningEnv = "正式环境";
        // The environment label is a constant, not read from any setting.
        bodies.add(new Entry("运行环境", runningEnv));
        int userId = UserManager.getInstance().getLoginUid();
        bodies.add(new Entry("用户ID", "" + userId));
        String appVer = PackageUtils.getVersionName(context);
        bodies.add(new Entry("应用版本", appVer));
        bodies.add(new Entry("应用包名", AppEnv.getPackageName()));
        bodies.add(new Entry("RAM 可用和总容量", ramInfo())); // 内存情况
        bodies.add(new Entry("ROM 可用和总容量", romInfo())); // 内存情况
        bodies.add(new Entry("SD 可用和总容量", sdInfo())); // 内存情况
        // getProcessName can return null, which prints as "null#" followed by the thread name.
        String processName = getProcessName(context, android.os.Process.myPid());
        // The caller's thread, so the report names the crashing thread only when writeLog runs on
        // it.
        String threadName = Thread.currentThread().getName();
        bodies.add(new Entry("异常进程#线程", processName + "#" + threadName));
        return bodies;
    }

    private static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA).format(new Date());
    }

    // 获取 RAM 可用容量和总容量
    private static String ramInfo() {
        Context context = AppEnv.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Available first, then total, each as number plus unit, e.g. "1,800MB/3,900MB".
        String[] availInfo = formatSize(info.availMem);
        String[] totleInfo = formatSize(info.totalMem);
        return availInfo[0] + availInfo[1] + "/" + totleInfo[0] + totleInfo[1];
    }

    // 获取 ROM 可用容量和总容量
    private static String romInfo() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The long getters, available from API 18, keep large partitions from overflowing; byte
        // counts are block size times block count.
        long blockSize = stat.getBlockSizeLong();
        long blockCount = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        String[] totleInfo = formatSize(blockSize * blockCount);
        String[] freeInfo = formatSize(blockSize * availableBlocks);
        return freeInfo[0] + freeInfo[1] + "/" + totleInfo[0] + totleInfo[1];
    }

    // 获取 SD 卡可用容量和总容量
    private static String sdInfo() {
        // Returns a message instead of sizes when the card is absent or unreadable.
        if (!StorageUtils.isSdCardAvailable()) {
            return "SD CARD 已删除或无存储权限";
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long blockCount = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        String[] totleInfo = formatSize(blockSize * blockCount);
        String[] freeInfo = formatSize(blockSize * availableBlocks);
        return freeInfo[0] + freeInfo[1] + "/" + totleInfo[0] + totleInfo[1];
    }

    /**
     * 格式化单位
     */
    private static String[] formatSize(long size) {
        // Divides by 1000, not 1024, at most twice and truncating, so MB is the largest unit. 999
        // stays "999" with an empty unit, 1,999 becomes 1 KB, and 3,500,000,000 becomes 3500 MB,
        // shown as "3,500" with the default locale's grouping separator.
        long tmp = size;
        String lastUnit = "";
        if (tmp >= 1000) {
            tmp /= 1000;
            lastUnit = "KB";
            if (tmp >= 1000) {
                tmp /= 1000;
                lastUnit = "MB";
            }
        }

        DecimalFormat df = new DecimalFormat();
        df.setGroupingSize(3);
        String result[] = new String[2];
        result[0] = df.format(tmp);
        result[1] = lastUnit;
        return result;
    }

    /**
     * 判断当前应用程序处于前台还是后台
     */
    public static boolean isInBackground() {
        // getRunningTasks(1) reads only the top task; from API 21 on it returns just the caller's
        // own tasks.
        ActivityManager activityManager = (ActivityManager) AppEnv.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = AppEnv.getApplication().getPackageName();

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        // An empty task list counts as foreground.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        // Linear scan for the pid; null when the list is null or the pid is absent.
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Codes 0 to 6 map to labels; any other code gives an empty string.
     */
    private static String getCrashType(int type) {
        String crashType = "";
        switch (type) {
            case 0:
                crashType = "Java crash";
                break;
            case 1:
                crashType = "Java caught exception";
                break;
            case 2:
                crashType = "Native crash";
                break;
            case 3:
                crashType = "Unity crash";
                break;
            case 4:
                crashType = "ANR";
                break;
            case 5:
                crashType = "Cocos JS error";
                break;
            case 6:
                crashType = "Cocos Lua error";
                break;
        }
        return crashType;
    }

    /**
     * Ordered key and value for one report line; both fields are public and mutable.
     */
    static class Entry {
        public String key;
        public String value;

        Entry(String k, String v) {
            this.key = k;
            this.value = v;
        }

    }
}
