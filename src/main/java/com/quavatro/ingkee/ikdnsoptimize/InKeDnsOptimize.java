package com.quavatro.ingkee.ikdnsoptimize;

import android.app.Application;

import com.quavatro.ingkee.ikdnsoptimize.core.DnsConfigHelper;
import com.quavatro.ingkee.ikdnsoptimize.core.OptimizeDns;
import com.quavatro.ingkee.ikdnsoptimize.core.UrlFactory;

import okhttp3.OkHttpClient;

/**
 * The app's HTTP-DNS: clients built here resolve the hosts of the server's DNS config to the
 * fastest of their IPs, and the config is fetched again while the app is in the foreground.
 */
public final class InKeDnsOptimize {
    private InKeDnsOptimize() {
    }

    /**
     * Builds the client with the optimizing resolver; the config is fetched with that client
     * from urlFactory's URL.
     */
    public static OkHttpClient build(Application application, OkHttpClient.Builder builder, UrlFactory urlFactory) {
        OkHttpClient client = builder.dns(new OptimizeDns()).build();
        DnsConfigHelper.getInstance().init(application, client, urlFactory);
        return client;
    }

    public static void setEnable(boolean enable) {
        DnsConfigHelper.getInstance().setEnable(enable);
    }
}
