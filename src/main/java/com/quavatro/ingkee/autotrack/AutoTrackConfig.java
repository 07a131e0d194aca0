package com.quavatro.ingkee.autotrack;

/**
 * What auto tracking is set up with: the app's id and tokens from the manifest, and the URL its
 * tracking config is read from.
 */
public class AutoTrackConfig {
    public String appid;
    public String appToken;
    public String userToken;
    public String configUrl;
    public boolean debuggable;
}
