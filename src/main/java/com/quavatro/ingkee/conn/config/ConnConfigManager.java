/*
 * Fetches the connection config over HTTP and applies it to the host store, the slot registry and
 * the timeout settings. A static volatile requesting flag keeps one request at a time. fetchConfig
 * sets it, and both the success path and the error path clear it in a finally block.
 * schedulePeriodicFetch runs fetchConfig on the computation scheduler after 1 second and then
 * every 30 seconds. The last valid config stays readable through getConfig.
 */
package com.quavatro.ingkee.conn.config;

import com.quavatro.ingkee.mechanism.http.HttpSender;

import com.galleza.soulmatch.RequestDelegate;

import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.ConnTimeoutSettings;
import com.galleza.soulmatch.Contracts;
import com.galleza.soulmatch.SaHostRegistry;
import com.galleza.soulmatch.ConnSession;
import com.galleza.soulmatch.UaHostStore;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.mechanism.helper.CrashReportAction1;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.http.response.HttpResult;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;

public class ConnConfigManager {
    /**
     * True from the moment fetchConfig sends until onConfigResponse or the error handler finishes.
     */
    private static volatile boolean requesting = false;
    private static volatile ConnConfig config;

    static boolean getRequesting() {
        return ConnConfigManager.requesting;
    }

    /**
     * Returns the value just written, which lets the error handler's code use it as an expression.
     */
    static boolean setRequesting(boolean v) {
        requesting = v;
        return v;
    }

    /**
     * The config of the last valid response, or null before the first one.
     */
    public static ConnConfig getConfig() {
        return config;
    }

    public static void schedulePeriodicFetch() {
        RxExecutors.Computation.schedulePeriodically((Action0) ConnConfigManager::fetchConfig, 1, 30, TimeUnit.SECONDS);
    }

    /**
     * While a request is in flight, periodic ticks return at once instead of stacking requests.
     */
    public static void fetchConfig() {
        if (requesting) {
            return;
        }
        requesting = true;
        ReqConnHost reqConnHost = new ReqConnHost();
        // The default session value is the only request parameter set here.
        reqConnHost.session = ConnSession.defaultStatus.defaultSession;
        HttpSender.get(reqConnHost, new HttpResult<>(ConnConfig.class), null, (byte) 0)
                .subscribe(ConnConfigManager::onConfigResponse, new CrashReportAction1("") {
                    @Override
                    public void call(Object throwable) {
                        reportException((Throwable) throwable);
                    }

                    @Override
                    public void reportException(Throwable throwable) {
                        // The flag must still be set when an error arrives. The finally block
                        // clears it even if reporting throws, so later fetches are not blocked.
                        Contracts.assertCondition(ConnConfigManager.getRequesting());
                        try {
                            super.reportException(throwable);
                        } finally {
                            ConnConfigManager.setRequesting(false);
                            Contracts.assertCondition(!ConnConfigManager.getRequesting());
                        }
                    }
                });
    }

    /**
     * A response is applied only if it is non-null, successful and carries data. Any other
     * response keeps the previous config. The finally block clears the flag even if applyConfig
     * throws.
     */
    public static void onConfigResponse(HttpResult<ConnConfig> response) {
        Contracts.assertCondition(requesting);
        try {
            boolean valid = false;
            if (response != null && response.isSuccess()) {
                valid = response.getData() != null;
            }
            if (valid) {
                applyConfig(response);
            }
        } finally {
            requesting = false;
            Contracts.assertCondition(!requesting);
        }
    }

    /**
     * The field is updated before the hosts are pushed. The UA host list is shuffled by getUaHost
     * before it is saved.
     */
    private static void applyConfig(HttpResult<ConnConfig> response) {
        ConnConfig config = response.getData();
        ConnConfigManager.config = config;
        AppLog.infoDefault("长链接ip更新", config);
        UaHostStore.saveHosts(config.getUaHost());
        SaHostRegistry.update(config.getSaSlotHost());
        ConnTimeoutSettings.applyConfig(config);
    }

    @RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder.class, path = "LINK_TIME_GETCONFIG")
    static class ReqConnHost extends ParamEntity {
        public int session;

        private ReqConnHost() {

        }
    }
}
