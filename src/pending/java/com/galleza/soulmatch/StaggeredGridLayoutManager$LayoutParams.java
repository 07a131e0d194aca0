/*
 * Static helpers that forward single diagnosis steps to the inspector passed in: ping a host list,
 * run one configured HTTP download, start CPU frequency reporting, and start or stop the
 * network-interface speed monitor. They keep no state of their own, so each call acts only on its
 * inspector argument.
 */
package com.galleza.soulmatch;

import com.wellara.inkenetinspector.InkeNetInspector;
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig;

import java.util.ArrayList;

/**
 * 网络检测base
 */
public class StaggeredGridLayoutManager$LayoutParams {

    /**
     * 触发Ping
     */
    public static void startPing(InkeNetInspector inkeNetInspector, ArrayList<String> list, int times, int flink) {
        // Rejects a zero or negative flink before any ping starts; the diagnoser passes its
        // configured ping_interval here.
        Preconditions.checkArgument(flink > 0);
        inkeNetInspector.pingHosts(list, times, flink);
    }

    public static void startHttpDownload(InkeNetInspector inkeNetInspector, NetworkDiagnoseConfig.HttpList httpList) {
        inkeNetInspector.httpDownload(
                httpList.url,
                httpList.max_speed,
                httpList.max_data_size,
                httpList.max_duration);
    }

    public static void startCpuFreq(InkeNetInspector inkeNetInspector) {
        inkeNetInspector.startCpuFreqReport();
    }

    public static void startNetSpeed(InkeNetInspector inkeNetInspector) {
        inkeNetInspector.startNicSpeedMonitor();
    }

    public static void stopNetSpeed(InkeNetInspector inkeNetInspector) {
        inkeNetInspector.stopNicSpeedMonitor();
    }
}
