package com.quavatro.ingkee.mechanism.track;

import com.galleza.soulmatch.RequestManager;
import com.quavatro.ingkee.mechanism.http.build.InkeURLBuilder;

import java.util.Map;

/**
 * Builds the upload URL with atom parameters from RequestManager and request type 4.
 */
public class TrackUrlBuilder extends InkeURLBuilder {
    @Override
    public void parseAfter() {
        parseCacheKey();
    }

    @Override
    public Map<String, String> getAtomParamsMap() {
        return RequestManager.getInstance().buildMap();
    }

    @Override
    public byte getReqType() {
        return 4;
    }
}
