package com.quavatro.ingkee.mechanism.track;

import com.galleza.soulmatch.AtomParamsProvider;
import com.quavatro.ingkee.mechanism.http.build.InkeURLBuilder;

import java.util.Map;

/**
 * Builds the upload URL with atom parameters from AtomParamsProvider and request type 4.
 */
public class TrackUrlBuilder extends InkeURLBuilder {
    @Override
    public void parseAfter() {
        parseCacheKey();
    }

    @Override
    public Map<String, String> getAtomParamsMap() {
        return AtomParamsProvider.getInstance().buildMap();
    }

    @Override
    public byte getReqType() {
        return 4;
    }
}
