/*
 * Collects network log entries in a single shared list and sends them off in batches of 30. Adding
 * the first entry of a batch stamps a start time on a shared TrackMoniNetwork. When an add brings
 * the list to 30 entries, the whole list is converted into that object's net_infos, stamped with
 * an end time, sent through Trackers, and then cleared. Each add runs while holding the instance
 * lock, so the size check, the send and the clear happen as one step for callers that add through
 * this method.
 */
package com.quavatro.ingkee.network.quality.track;

import android.util.Log;

import com.galleza.soulmatch.NetworkLogConverter;
import com.quavatro.ingkee.tracker.Trackers;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @desc：网络日志管理类
 */
public class NetworkLogManager {

    private static final NetworkLogManager sInstance = new NetworkLogManager();
    private CopyOnWriteArrayList<NetworkLogModel> networkLogList = new CopyOnWriteArrayList<>();
    /**
     * Batch size: the add that makes the list 30 entries long triggers the send and the clear.
     */
    private static final int mLimit = 30;
    private TrackMoniNetwork trackMoniNetwork = new TrackMoniNetwork();

    public static NetworkLogManager getInstance() {
        return sInstance;
    }

    private NetworkLogManager() {

    }

    public CopyOnWriteArrayList<NetworkLogModel> getNetworkLogList() {
        return networkLogList;
    }

    public void addNetworkLogModel(NetworkLogModel networkLogModel) {
        synchronized (this) {
            networkLogList.add(networkLogModel);
            if (networkLogList.size() <= 1) {
                trackMoniNetwork.start_time = String.valueOf(System.currentTimeMillis());
            } else if (networkLogList.size() >= mLimit) {

                // The constructor is private and only sInstance exists, so temp is the same list
                // as networkLogList.
                CopyOnWriteArrayList<NetworkLogModel> temp = NetworkLogManager.getInstance().getNetworkLogList();
                if (null != temp) {

                    trackMoniNetwork.net_infos = NetworkLogConverter.toNetInfos(temp);
                    trackMoniNetwork.end_time = String.valueOf(System.currentTimeMillis());

                    if (Trackers.getInstance().getTrackerConfig() == null) {
                        Log.e("NetworkQuality", "Please init Trackers first!!!");
                    } else {
                        Trackers.getInstance().sendTrackData(trackMoniNetwork, "moni_network", "quality");
                    }
                }
                // The clear runs even when no tracker config is set, so that batch is dropped; the
                // next add makes the size 1 again and stamps a new start_time.
                networkLogList.clear();
            }
        }
    }
}
