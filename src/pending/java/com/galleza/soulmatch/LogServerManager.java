/*
 * A lazily created singleton that starts log collection and upload once, using the label, token,
 * network list and socket type read from LogServerConfig. init records the first context under a
 * lock, then configures LogUploader, LogCollector and the network component outside the lock.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

public class LogServerManager {
    private static final Object lock = new Object();
    private Context appContext;
    @SuppressLint({"StaticFieldLeak"})
    private static LogServerManager instance;

    public static LogServerManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public void init(Context context) {
        synchronized (lock) {
            // Once a context is stored, later calls return here even if the first setup failed, so
            // a failed start is never retried. A null context is not stored, so the next call runs
            // setup again.
            if (appContext != null) {
                return;
            }
            appContext = context;
        }
        initLogServer();
    }

    private void initLogServer() {
        String appId = LogServerConfig.getLabel();
        String appToken = LogServerConfig.getToken();
        String[] enableNetworks = LogServerConfig.getItems();
        int bizSocketType = LogServerConfig.getSocketType();
        // Without both a label and a token, nothing is started: the collector is released, the
        // config is reset and a warning is logged.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appToken)) {
            LogCollector.release();
            LogServerConfig.reset();
            LogUtil.warn("HiAnalytics/logServer", "log server init failure, Parameter error!");
            return;
        }
        LogUploader.getInstance().init(appContext);
        LogCollector.getInstance().init(appContext);
        // With type 1 the enabled network list is passed to kM; any other value calls K0 without
        // the list.
        if (bizSocketType == 1) {
            com.huawei.hianalytics.log.g.c.K0$XI(appContext).kM(enableNetworks);
        } else {
            com.huawei.hianalytics.log.g.c.K0$XI(appContext).K0();
        }
    }

    private static void createInstance() {
        synchronized (LogServerManager.class) {
            if (instance == null) {
                instance = new LogServerManager();
            }
        }
    }
}
