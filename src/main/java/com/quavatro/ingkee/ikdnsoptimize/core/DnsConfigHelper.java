/*
 * Fetches a DNS configuration from the URL given by UrlFactory on a repeating timer while the app
 * is in the foreground and the user switch is on. Each fetch, whether it succeeds or fails, posts
 * the next one on a static Handler after refreshTime seconds. The handler checks the foreground
 * state and the user switch again before fetching. A parsed config may update refreshTime and the
 * server switch, and while the server switch is on it is handed to AppPingHelper to choose IPs.
 * init must run before any fetch, since it supplies the client and the URL factory.
 */
package com.quavatro.ingkee.ikdnsoptimize.core;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galleza.soulmatch.JsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DnsConfigHelper {

    private static DnsConfigHelper INSTANCE = new DnsConfigHelper();

    private OkHttpClient okHttpClient;

    private UrlFactory urlFactory;

    /**
     * Both switches start as true; isEnableDNS reads only this one.
     */
    private volatile boolean enableByUser = true;

    private volatile boolean enableByServer = true;

    /**
     * Seconds between fetches; a config value of 0 or less leaves the last one in place.
     */
    private volatile int refreshTime = DEFAULT_REFRESH_TIME;

    private static final int DEFAULT_REFRESH_TIME = 30; // 秒

    private static final int MSG_REFRESH = 1;

    private DnsConfigHelper() {
    }

    /**
     * Each MSG_REFRESH starts at most one fetch, and that fetch posts the next MSG_REFRESH, which
     * forms the refresh loop.
     */
    private static Handler sRefreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            DnsConfigHelper helper = DnsConfigHelper.getInstance();
            if (helper.isEnableDNS() && AppStatusHelper.isForeground()) {
                helper.startRefreshConfig();
            }
            return true;
        }
    });

    public static DnsConfigHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application, OkHttpClient client, UrlFactory factory) {
        okHttpClient = client;
        urlFactory = factory;
        AppStatusHelper.attach(application, new AppStatusHelper.AppStatusChangedListener() {
            @Override
            public void onChanged(boolean isForeground) {
                // Going to the background only removes pending messages; a request already in
                // flight still posts a new message, which the handler ignores while the app is in
                // the background.
                if (isForeground && isEnableDNS()) {
                    startRefreshConfig();
                } else {
                    stopRefreshConfig();
                }
            }
        });
    }

    /**
     * 在后台线程请求服务端
     */
    private void startRefreshConfig() {
        Request request = new Request.Builder().get().url(urlFactory.get()).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Removing before posting keeps at most one MSG_REFRESH pending, even when several
                // fetches overlap.
                sRefreshHandler.removeMessages(MSG_REFRESH);
                // Example: with refreshTime 30 the next attempt is posted 30000 ms later.
                sRefreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, refreshTime * 1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responseContent = response.body().string();
                    if (!TextUtils.isEmpty(responseContent)) {
                        // A missing body, an empty body or a null parse result skips the update,
                        // but the next fetch is still scheduled below.
                        DnsConfigInfo info = JsonUtils.fromJson(responseContent, DnsConfigInfo.class);
                        if (info != null) {
                            if (info.httpdns_refresh_timeout > 0) {
                                refreshTime = info.httpdns_refresh_timeout;
                            }

                            // When the server switch is false, pinging stops but the timer keeps
                            // running, so a later config can turn pinging back on.
                            enableByServer = info.httpdns_switch;
                            if (enableByServer) {
                                AppPingHelper.getInstance().start(info);
                            }
                        }
                    }
                }

                sRefreshHandler.removeMessages(MSG_REFRESH);
                sRefreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, refreshTime * 1000);
            }
        });
    }

    private void stopRefreshConfig() {
        sRefreshHandler.removeMessages(MSG_REFRESH);
    }

    /**
     * Enabling fetches at once without checking the foreground state; that fetch then restarts the
     * timer.
     */
    public void setEnable(boolean enable) {
        enableByUser = enable;
        if (enable) {
            startRefreshConfig();
        } else {
            stopRefreshConfig();
        }
    }

    public boolean isEnableDNS() {
        return enableByUser;
    }

    boolean enableFromServer() {
        return enableByServer;
    }
}
