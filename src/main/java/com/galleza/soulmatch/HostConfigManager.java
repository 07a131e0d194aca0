/*
 * Holds the host addresses of each backend service in a lazily created singleton and turns service
 * keys into full URLs. init stores production and test hosts, and the getters pick one of each
 * pair through InkeConfig.useTestEnv(). The service table is parsed from the host_config.json
 * asset on the first loadConfig or getHostUrl call. getHostUrl looks a key up in that table and
 * swaps its placeholder for the matching host, raising hostFallback when no app host is known yet.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.ingkee.serviceinfo.HostUpdateManager;
import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import rx.Observable;

/**
 * 管理各服务的host配置。
 */
public class HostConfigManager {
    /**
     * Default test host; init replaces it only when given a non-empty value.
     */
    private String serviceInfoHostTest = "http://serviceinfo.test.example";

    private String appHost;
    private String apiHost;

    private String appHostTest;
    private String apiHostTest;

    private String h5HostTest;

    private String serviceInfoHost;
    private String uploadHost;
    private String financialHost;
    private String financialHostTest;

    private String img2Host;
    private String imageScaleHost;
    private String uploadLogUrl;

    /**
     * Stays null until readHostConfig runs, and a null parse result makes the next lookup read the
     * asset again.
     */
    private List<ServerUrlModel> serverUrls = null;
    /**
     * Set by getHostUrl when it runs before an app host is known; cleared only by
     * resetHostFallback.
     */
    private boolean hostFallback = false;

    public static HostConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    private HostConfigManager() {
    }

    /**
     * defer postpones loadConfig until subscription, so the asset is read on the subscribing
     * thread and each subscription rechecks serverUrls.
     */
    public Observable<Boolean> fetchHostConfig() {
        return Observable.defer(this::loadConfig);
    }

    public Observable<Boolean> loadConfig() {
        return ensureHostConfig();
    }

    private Observable<Boolean> ensureHostConfig() {
        AppLog.debug("update host local:" + Thread.currentThread().getName());
        if (null == this.serverUrls) {
            readHostConfig();
        }
        // Emits TRUE whether or not the table was parsed.
        return Observable.just(Boolean.TRUE);
    }

    private void readHostConfig() {
        String assetsContent = readAssetFile("host_config.json");
        serverUrls = JsonUtils.getGson().fromJson(assetsContent, new TypeToken<List<ServerUrlModel>>() {
        }.getType());
    }

    public boolean isInitialized() {
        // Only checks for null, so an empty app host passed to init still counts as initialized.
        return appHost != null;
    }

    // 初始化
    public void init(String appHost, String apiHost, String appHostTest, String apiHostTest, String h5HostTest, String uploadHost, String serviceInfoHost, String serviceInfoHostTest, String img2Host, String imgHost, String uploadLogUrl, String financialHost, String financialHostTest) {
        this.appHost = appHost;
        this.apiHost = apiHost;
        this.appHostTest = appHostTest;
        this.apiHostTest = apiHostTest;
        this.h5HostTest = h5HostTest;
        this.uploadHost = uploadHost;
        // An empty financial host falls back to the app host assigned just above, so appHost must
        // be set first; the test pair follows the same rule.
        if (!TextUtils.isEmpty(financialHost)) {
            this.financialHost = financialHost;
        } else {
            this.financialHost = this.appHost;
        }
        if (!TextUtils.isEmpty(financialHostTest)) {
            this.financialHostTest = financialHostTest;
        } else {
            this.financialHostTest = this.appHostTest;
        }
        this.serviceInfoHost = serviceInfoHost;
        if (!TextUtils.isEmpty(serviceInfoHostTest)) {
            this.serviceInfoHostTest = serviceInfoHostTest;
        }
        this.img2Host = img2Host;
        this.imageScaleHost = imgHost;
        this.uploadLogUrl = uploadLogUrl;
    }

    /**
     * Whether the fetched hosts can replace the network layer's: true once an app host is known.
     */
    public boolean shouldChangeHost() {
        return !TextUtils.isEmpty(getAppHost());
    }

    public void resetHostFallback() {
        this.hostFallback = false;
    }

    public boolean isHostFallback() {
        return this.hostFallback;
    }

    /**
     * 获取AppHost
     */
    public String getAppHost() {
        // Both the production and the test host must be set, otherwise empty is returned for
        // either environment, so shouldChangeHost depends on both.
        if (TextUtils.isEmpty(this.appHost) || TextUtils.isEmpty(this.appHostTest)) {
            return "";
        }
        return !InkeConfig.useTestEnv() ? this.appHost : this.appHostTest;
    }

    public String getFinancialHost() {
        if (TextUtils.isEmpty(this.financialHost) || TextUtils.isEmpty(this.financialHostTest)) {
            return "";
        }
        return !InkeConfig.useTestEnv() ? this.financialHost : this.financialHostTest;
    }

    /**
     * 获取ApiHost
     */
    public String getApiHost() {
        if (TextUtils.isEmpty(this.apiHost) || TextUtils.isEmpty(this.apiHostTest)) {
            return "";
        }
        return !InkeConfig.useTestEnv() ? this.apiHost : this.apiHostTest;
    }

    /**
     * 获取UploadHost
     */
    public String getUploadHost() {
        if (TextUtils.isEmpty(this.uploadHost)) {
            return "";
        }
        return this.uploadHost;
    }

    /**
     * 获取INKE_HOST对应的host
     */
    private String getServiceInfoHost() {
        // Unlike the other getters this does no empty check, so it returns null when the chosen
        // host was never set.
        return !InkeConfig.useTestEnv() ? this.serviceInfoHost : this.serviceInfoHostTest;
    }

    /**
     * 将H5地址的域名替换为当前的ApiHost
     */
    public String rewriteH5Url(String url) {
        String apiHost = getApiHost();

        AppLog.debug("reconstructH5Url():" + apiHost);

        if (url.startsWith("https://h5.app-one.example") && apiHost.length() > 0 && !apiHost.equals(url)) {
            url = url.replace("https://h5.app-one.example", apiHost);
        } else if (url.startsWith("https://h5.app-two.example") && apiHost.length() > 0 && !apiHost.equals(url)) {
            url = url.replace("https://h5.app-two.example", apiHost);
        }
        return url;
    }

    public String getHostUrl(String serviceName) {
        if (null == this.serverUrls) {
            readHostConfig();
        }

        // After calling HostUpdateManager.onServiceConnected and raising the flag, the lookup
        // still goes on with the hosts currently stored.
        if (TextUtils.isEmpty(getAppHost())) {
            AppLog.error("App host not init for exception, do init it.");
            HostUpdateManager.onServiceConnected();
            this.hostFallback = true;
        }

        String patternKey = null;
        String patternVal = null;

        if (this.serverUrls != null) {
            // The first entry whose key matches decides the result; later duplicates are ignored.
            for (ServerUrlModel item : this.serverUrls) {
                if (TextUtils.equals(serviceName, item.key)) {
                    if (item.url.contains("APP_HOST")) {
                        patternKey = "APP_HOST";
                        patternVal = getAppHost();
                    } else if (item.url.contains("UPLOAD_HOST")) {
                        patternKey = "UPLOAD_HOST";
                        patternVal = uploadHost;
                    } else if (item.url.contains("FINANCIAL_HOST")) {
                        patternKey = "FINANCIAL_HOST";
                        patternVal = getFinancialHost();
                    } else if (item.url.contains("INKE_HOST")) {
                        patternKey = "INKE_HOST";
                        patternVal = getServiceInfoHost();
                    } else if (item.url.contains("IMG2_HOST")) {
                        patternKey = "IMG2_HOST";
                        patternVal = img2Host;
                    } else if (item.url.contains("IMAGE_SCALE_HOST")) {
                        patternKey = "IMAGE_SCALE_HOST";
                        patternVal = imageScaleHost;
                    } else if (item.url.contains("UPLOAD_LOG_URL")) {
                        patternKey = "UPLOAD_LOG_URL";
                        patternVal = uploadLogUrl;
                    }

                    // A null host value leaves the placeholder in the URL, while an empty app host
                    // string is substituted as empty.
                    if (null != patternKey && null != patternVal) {
                        return item.url.replace(patternKey, patternVal);
                    }

                    return item.url;
                }
            }
        }

        // No entry has this key, or no table was parsed.
        return null;
    }

    private static String readAssetFile(String filename) {
        Context ctxt = GlobalContext.getAppContext();

        // Reads the whole asset in 1024-char chunks with the platform default charset;
        // try-with-resources closes the stream.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(ctxt.getAssets().open(filename)))) {
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];

            for (int read; (read = reader.read(buffer)) != -1; ) {
                builder.append(buffer, 0, read);
            }

            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an IOException, so callers get an empty string to parse.
        return "";
    }

    /**
     * The holder class is initialized on the first getInstance call, creating the single instance
     * once.
     */
    static class Holder {
        static HostConfigManager INSTANCE = new HostConfigManager();
    }
}
