/*
 * Builds the app's OkHttpClient through InKeDnsOptimize and installs a ping listener on the shared
 * AppPingHelper singleton that turns each ping into a quality-tracking record. Each onPing feeds
 * one RTT sample into NetQualityManager, then reads back the computed quality and score and
 * buffers the record. onComplete sends the buffered records as one "ping_result" tracking event.
 * NetQualityManager is given the application context before the client is built and before any
 * samples can arrive.
 */
package com.quavatro.ingkee.ikdnsoptimize.adapter;

import android.app.Application;

import com.galleza.soulmatch.NetQualityManager;
import com.galleza.soulmatch.NetQualityReport;
import com.galleza.soulmatch.RttSample;
import com.quavatro.ingkee.ikdnsoptimize.InKeDnsOptimize;
import com.quavatro.ingkee.ikdnsoptimize.adapter.track.TrackPingResult;
import com.quavatro.ingkee.ikdnsoptimize.core.AppPingHelper;
import com.quavatro.ingkee.ikdnsoptimize.core.OnPingListener;
import com.quavatro.ingkee.ikdnsoptimize.core.UrlFactory;
import com.quavatro.ingkee.tracker.Trackers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

public class DnsOptimizeAdapter {

    public static OkHttpClient build(Application application, OkHttpClient.Builder builder, UrlFactory urlFactory) {
        NetQualityManager.getInstance().setContext(application);
        OkHttpClient client = InKeDnsOptimize.build(application, builder, urlFactory);
        // The listener replaces any one set before, so calling build again drops the earlier
        // listener along with its unsent records.
        AppPingHelper.getInstance().setOnPingListener(new OnPingListener() {
            // A copy-on-write list lets onComplete copy and remove a snapshot while onPing keeps
            // appending from another thread, without a ConcurrentModificationException.
            private List<TrackPingResult.Info> infos = new CopyOnWriteArrayList<>();

            @Override
            public void onPing(String host, String ip, int result) {
                TrackPingResult.Info info = new TrackPingResult.Info(host, ip, String.valueOf(result));
                // A result of -1 is recorded as a 10000 ms sample, so a failed ping counts as a
                // very slow one instead of being skipped; any other value, including 0, is added
                // as it is.
                if (result == -1) {
                    NetQualityManager.getInstance().addReport(new RttSample(10000.0));
                } else {
                    NetQualityManager.getInstance().addReport(new RttSample(result));
                }
                // Quality is recomputed after every sample, so each record holds the values
                // current just after its own sample was added.
                NetQualityReport qualityResult = NetQualityManager.getInstance().computeRtt();
                info.netStatus = qualityResult.getNetQualityName();
                // The downlink evaluation goes into delayScore and the uplink evaluation into
                // stabilityScore.
                info.delayScore = String.valueOf(qualityResult.downlinkEvaluation);
                info.stabilityScore = String.valueOf(qualityResult.uplinkEvaluation);
                info.waitScore = String.valueOf(NetQualityManager.getInstance().computeScore());
                infos.add(info);
            }

            @Override
            public synchronized void onComplete() {
                TrackPingResult tracker = new TrackPingResult();
                tracker.infos.addAll(infos);
                Trackers.getInstance().sendTrackData(tracker, "ping_result", "quality", false);
                // Removing the sent infos after sending makes each report hold only the pings since
                // the previous onComplete; pings added meanwhile stay for the next report.
                infos.removeAll(tracker.infos);
            }
        });
        return client;
    }

    /**
     * Only forwards the user switch; the ping listener installed by build stays in place.
     */
    public static void setEnable(boolean enable) {
        InKeDnsOptimize.setEnable(enable);
    }
}
