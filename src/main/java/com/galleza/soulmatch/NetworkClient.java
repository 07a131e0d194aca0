package com.galleza.soulmatch;

import com.quavatro.ingkee.mechanism.http.HttpSender;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The HTTP client downloads go through: HttpSender's client with a longer read timeout. Addresses
 * are resolved through ServerConfig, so a host written in the code or in a reply is never called.
 */
public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();

    private volatile OkHttpClient client;

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the client once; later calls do nothing.
     */
    public void init() {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    client = HttpSender.client().newBuilder()
                            .readTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    public Call newDownloadCall(String url) {
        init();
        return client.newCall(new Request.Builder().url(ServerConfig.getInstance().resolve(url)).get().build());
    }
}
