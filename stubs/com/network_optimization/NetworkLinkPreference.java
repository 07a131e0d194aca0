/*
 * Stand-in for NetworkLinkPreference of Inke's stream-link optimisation library
 * (libNetworkLinkPreference, which no registry serves): only the members the video SDK calls.
 * No prober runs here, so no link is ever found better than the stream's own host: a result
 * always has level 0 (BanOptimal) and the player keeps its URL.
 */
package com.network_optimization;

import android.net.Uri;

public final class NetworkLinkPreference {

    private NetworkLinkPreference() {
    }

    public static void inkeProbeLiveStream(String[] streamURLs) {
    }

    public static void probeStreamURL(String streamURL) {
    }

    public static void probeStreamURL(String[] streamURLs) {
    }

    public static InkeLinkInfo getOptimalLinkResult(String streamURL) {
        InkeLinkInfo info = new InkeLinkInfo();
        info.pingDebugInfo = "<no prober>";
        return info;
    }

    /** The URL with its host replaced by [ip]; empty when the URL has no host. */
    public static String rebuildStreamURL(String streamURL, String ip) {
        return rebuildStreamURL(streamURL, ip, -1);
    }

    /** The URL with its host replaced by [ip] and, when [port] is positive, its port by [port]. */
    public static String rebuildStreamURL(String streamURL, String ip, int port) {
        Uri uri = Uri.parse(streamURL);
        if (uri.getHost() == null || ip == null || ip.isEmpty()) return "";
        int usePort = port > 0 ? port : uri.getPort();
        String authority = usePort > 0 ? ip + ":" + usePort : ip;
        return uri.buildUpon().encodedAuthority(authority).build().toString();
    }
}
