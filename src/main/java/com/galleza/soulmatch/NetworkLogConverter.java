package com.galleza.soulmatch;

import com.quavatro.ingkee.network.quality.track.NetworkLogModel;

import java.util.List;

/**
 * Joins network log entries into one JSON array text, each entry written by its own toString().
 */
public final class NetworkLogConverter {

    public static String toNetInfos(List<NetworkLogModel> logs) {
        StringBuilder sb = new StringBuilder("[");
        for (NetworkLogModel log : logs) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(log.toString());
        }
        return sb.append(']').toString();
    }
}
