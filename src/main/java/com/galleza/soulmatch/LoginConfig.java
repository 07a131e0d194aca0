package com.galleza.soulmatch;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * What the login of a long connection needs: the thread its timers and retries run on, the
 * answer timeout and the login parameters (the atom parameters of the session).
 */
public final class LoginConfig {
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ConnLogin");
        thread.setDaemon(true);
        return thread;
    });

    private LoginConfig() {
    }

    public static ScheduledExecutorService executor() {
        return executor;
    }

    public static long loginTimeout() {
        return ConnConfig.getLoginTimeoutMillis();
    }

    public static JSONObject loginParams() {
        return ConnConfig.getAtomParams();
    }
}
