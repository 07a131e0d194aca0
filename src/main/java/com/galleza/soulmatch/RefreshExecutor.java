/*
 * Keeps a 30-second polling loop for connection settings running only while at least one activity
 * of the app is started. register hooks the lifecycle callbacks, which count started activities,
 * set the shared volatile foreground flag and post the first request on the main-thread handler.
 * requestConfig builds a GET URL from the shared parameter map plus the session, then reschedules
 * itself after each success or failure. A reply that lists server addresses becomes a
 * ConnectionFacade.ConnectionConfig handed to applyConfig. When the last activity stops, every
 * pending post on the handler is dropped and the flag is cleared, which ends the loop.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellara.conn.adapter.network.ConnConfigResponse;
import com.wellara.core.network.IKNetworkManager;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class RefreshExecutor {
    static final private String TAG = "RefreshExecutor";

    private volatile boolean foreground;
    /**
     * Every request and retry is posted here, so clearing this handler cancels the whole polling
     * chain.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private RefreshExecutor() {
    }

    private static RefreshExecutor instance = new RefreshExecutor();

    public static RefreshExecutor getInstance() {
        return instance;
    }

    /**
     * Registers a fresh callback object on each call, each with its own started-activity counter.
     */
    public void register(Application application, String url, final long session) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The flag check also restarts polling if foreground was cleared while the count
                // stayed above zero; the one-second delay lets the first poll run after startup.
                if(startedCount <= 0 || !RefreshExecutor.this.foreground){
                    RefreshExecutor.this.foreground = true;
                    handler.postDelayed(() -> requestConfig(url, session), 1000);
                }
                ++startedCount;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When the count reaches zero, all posted polls are removed, so a request already
                // in flight is stopped by the foreground check instead.
                --startedCount;
                if(this.startedCount <= 0){
                    handler.removeCallbacksAndMessages(null);
                    RefreshExecutor.this.foreground = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void requestConfig(String url, long session) {
        // Polls posted by a request still in flight can fire after the app goes to the background;
        // this check ends the chain there.
        if(!foreground) return;
        BaseRequest request = new BaseRequest();
        request.reqUrl = buildUrl(url, session);
        request.reqType = IKNetworkManager.REQ_TYPE.GET;
        IKNetworkManager.getInstance().getAsyncHttp(request, new BaseResponse<>(ConnConfigResponse.class), new IKNetworkManager.NetworkCallback() {
            @Override
            public void onSuccess(Object o) {
                onConfigReceived((ConnConfigResponse) o);
            }

            @Override
            public void onFailure(int statusCode) {
                // A failed request is retried on the same 30-second interval as a successful one.
                handler.postDelayed(() -> requestConfig(url, session), 30 * 1000);
            }

            public void onConfigReceived(ConnConfigResponse config) {

                if (config != null) {
                    // A null reply or an empty address list leaves the current connection settings
                    // untouched, but polling still continues below.
                    if (config.single_ips != null && config.single_ips.size() > 0) {

                        ConnectionFacade.ConnectionConfig cfg = new ConnectionFacade.ConnectionConfig();
                        cfg.connectTimeout = config.connect_timeout;
                        cfg.handshakeTimeout = config.handshake_timeout;
                        cfg.loginTimeout = config.login_timeout;
                        cfg.maxRetries = config.heartbeat_interval;
                        cfg.subscribeTimeout = config.subscribe_timeout;
                        cfg.reconnectDelay = config.backup_connect_timeout;
                        cfg.httpReadTimeout = config.backup_read_timeout;
                        cfg.backupUris = config.single_backup_uri;

                        cfg.servers = new ArrayList<>();

                        SocketLog.debug(TAG, "Host = " + config.single_ips);
                        for (String addr : config.single_ips) {

                            if (!TextUtils.isEmpty(addr)) {
                                // ip地址
                                String[] item = addr.split(":");
                                // Only entries with exactly one colon are used, e.g. "host:8080"
                                // gives host "host" and port 8080; a non-numeric port makes
                                // parseInt throw a NumberFormatException.
                                if (item.length == 2) {
                                    cfg.servers.add(new ServerAddress(item[0], Integer.parseInt(item[1])));
                                }
                            }
                        }
                        ConnectionFacade.getInstance().applyConfig(cfg);
                    }
                }

                // Rescheduled after every reply, whether or not any settings were applied.
                handler.postDelayed(() -> requestConfig(url, session), 30 * 1000);
            }
        });
    }

    /**
     * Adds the session to the map that getParamsMap returns and writes every entry as key=value&.
     * For example, a map holding only session 7 gives base?session=7. The map always holds the
     * session, so the last character dropped is always an "&".
     */
    private String buildUrl(String base, long session) {
        final String NAME_PARAM_SESSION = "session";
        Map<String, String> paramMap = ParamsCore.getInstance().getState().getParamsMap();
        // Replaces any existing session entry in that map.
        paramMap.put(NAME_PARAM_SESSION, String.valueOf(session));

        StringBuilder url = new StringBuilder(base);
        url.append("?");

        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            url.append(entry.getKey()).append("=").append(paramEncoder(entry.getValue())).append("&");
        }

        // 去除最后一个无用字符
        url.deleteCharAt(url.length() - 1);
        return url.toString();

    }

    /**
     * If encoding throws, the error is logged and the value is returned unencoded.
     */
    private String paramEncoder(String param) {
        try {
            param = URLEncoder.encode(param, "UTF-8" );
        } catch (Exception ex) {
            SocketLog.error(TAG, "paramEncoder Error: " + param, null);
        }
        return param;
    }
}
