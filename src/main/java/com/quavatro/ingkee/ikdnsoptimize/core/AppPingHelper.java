/*
 * Pings every IP listed for each configured host and keeps, per host, the chosen fastest IP in a
 * concurrent map that getHostIpMap exposes. start takes the gap from the config, then startPing
 * walks the hosts in order, reports every ping to the listener and ends with one onComplete. A
 * host's mapping changes only when its current IP is missing from the usable results or is slower
 * than the best by more than the gap. This keeps the choice from flipping between IPs of similar
 * speed.
 */
package com.quavatro.ingkee.ikdnsoptimize.core;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppPingHelper {

    private static final String TAG = "Dns";

    private static AppPingHelper INSTANCE = new AppPingHelper();

    private OnPingListener mPingListener;

    /**
     * Milliseconds by which the current IP must lose before it is replaced; a later config with a
     * buffer of 0 or less keeps the last value.
     */
    private volatile int mMinGap = 2;

    private static final int DEFAULT_MIN_GAP = 2;

    /**
     * Maps a host to its chosen IP; entries are only added or overwritten, never removed.
     */
    private Map<String, String> mHostIpMap = new ConcurrentHashMap<>();

    private AppPingHelper() {
    }

    public static AppPingHelper getInstance() {
        return INSTANCE;
    }

    public void start(DnsConfigInfo info) {
        // With no hostnames nothing is pinged and onComplete is not called.
        if (info.httpdns_hostnames != null && info.httpdns_hostnames.size() > 0) {
            if (info.httpdns_buffer > 0) {
                mMinGap = info.httpdns_buffer;
            }

            startPing(info.httpdns_hostnames);
        }
    }

    private void startPing(ArrayList<DnsNameIpsInfo> hostnames) {
        for (DnsNameIpsInfo hostInfo : hostnames) {
            if (!isValidHost(hostInfo)) {
                continue;
            }

            String host = hostInfo.hostname;
            int minRtt = Integer.MAX_VALUE;
            // Stays -1 when the host's current IP gave no usable rtt this round, or when the host
            // has no mapping yet.
            int lastIp2Rtt = -1;
            String optimizeIp = null;

            for (int i = 0, size = hostInfo.ip.size(); i < size; i++) {
                String ip = hostInfo.ip.get(i);
                if (TextUtils.isEmpty(ip)) {
                    continue;
                }

                int rtt = Ping.ping(ip);
                if (mPingListener != null) {
                    mPingListener.onPing(host, ip, rtt);
                }
                Log.d(TAG, String.format(Locale.US, "ping host=%s, ip=%s, rtt=%s", host, ip, String.valueOf(rtt)));
                // 只统计 0 < rtt < 300 的结果
                if (rtt <= 0 || rtt >= 300) {
                    continue;
                }

                // Only a strictly smaller rtt wins, so on a tie the earlier IP in the list is
                // kept.
                if (rtt < minRtt) {
                    minRtt = rtt;
                    optimizeIp = ip;
                }

                if (TextUtils.equals(ip, mHostIpMap.get(host))) {
                    lastIp2Rtt = rtt;
                }
            }

            if (TextUtils.isEmpty(optimizeIp)) {
                continue;
            }

            // Example with a gap of 2: current IP at 50 ms and best at 47 ms gives 3 > 2, so the
            // map switches; at 49 ms the difference is 1 and the current IP stays.
            if (lastIp2Rtt == -1 || (lastIp2Rtt - minRtt > mMinGap)) {
                mHostIpMap.put(host, optimizeIp);
                Log.d(TAG, String.format(Locale.US, "lastIp2Rtt=%s, optimizeIp=%s", String.valueOf(lastIp2Rtt), optimizeIp));
            }
        }

        // Called once per run, even when every host was skipped.
        if (mPingListener != null) {
            mPingListener.onComplete();
        }
    }

    private boolean isValidHost(DnsNameIpsInfo hostInfo) {
        return (hostInfo != null && !TextUtils.isEmpty(hostInfo.hostname) && hostInfo.ip != null && hostInfo.ip.size() > 0);
    }

    public Map<String, String> getHostIpMap() {
        return mHostIpMap;
    }

    public void setOnPingListener(OnPingListener listener) {
        mPingListener = listener;
    }
}
