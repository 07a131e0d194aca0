/*
 * Hands out process-wide NetworkClient and DownloadWorker objects, first starting this service
 * whenever the activity manager does not list it as running. Each getter checks the service, then
 * fills its static field from the library's getInstance on first use and returns that same field
 * afterwards. The service itself only exists to be started and offers no binding.
 */
package com.quavatro.ingkee.network.download;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galleza.soulmatch.DownloadWorker;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.NetworkClient;

import java.util.List;

public class NetworkService extends Service {
    private static NetworkClient networkClient = null;
    private static DownloadWorker downloader = null;

    public static NetworkClient getNetworkClient() {
        Context context = GlobalContext.getAppContext();
        if (!isServiceRunning(context)) {
            context.startService(new Intent(context, NetworkService.class));
        }
        if (networkClient == null) {
            networkClient = NetworkClient.getInstance();
        }
        return networkClient;
    }

    public static DownloadWorker getDownloader() {
        Context context = GlobalContext.getAppContext();
        if (!isServiceRunning(context)) {
            context.startService(new Intent(context, NetworkService.class));
        }
        if (downloader == null) {
            downloader = DownloadWorker.getInstance();
        }
        return downloader;
    }

    public static boolean isServiceRunning(Context context) {
        // Asks for every running service by passing Integer.MAX_VALUE as the limit, then compares
        // each class name against this class; a null or empty list counts as not running.
        List<ActivityManager.RunningServiceInfo> serviceList = ((ActivityManager) context.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        int i = 0;
        while (i < serviceList.size()) {
            if (serviceList.get(i).service.getClassName().equals(NetworkService.class.getName())) {
                return true;
            }
            i++;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
