package com.quavatro.meelivevideo;

/**
 * Stand-in for the meelivevideo SDK's HttpUtils (part of the maker's media engine, which no
 * registry serves), which posts the engine's live-quality info to the engine maker's report
 * service. That service is not reachable from here, so the info is not sent.
 */
public final class HttpUtils {
    private HttpUtils() {
    }

    public static void doPostForLiveInfo(String info) {
    }
}
