package com.galleza.soulmatch;

/**
 * Settings of the network quality evaluator; logging is off until enabled.
 */
public class NetConfig {
    public static final String TAG = "IkNetQualityEvaluator";

    private static final NetConfig INSTANCE = new NetConfig();

    private volatile boolean logEnabled;

    public static NetConfig getInstance() {
        return INSTANCE;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }
}
