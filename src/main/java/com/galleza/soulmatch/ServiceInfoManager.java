/*
 * Singleton that holds the active HostConfig, which names an asset file and a cache key, plus a
 * HostConfigCache built from it, and answers switch and host-config lookups under its own monitor.
 * The first getSwitch or getHostConfig call made without an earlier setHostConfig installs
 * PublicHostConfig through ensureInitialized. URLs come from HostConfigManager instead, so getUrl
 * does not trigger that step. refreshHostInfo needs a config already installed; on a successful
 * remote fetch it notifies the static updateCallback.
 */
package com.galleza.soulmatch;

import android.content.Context;

import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.ingkee.serviceinfo.HostUpdateManager;
import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ServiceInfoManager {

    // 保存 host config 的缓存
    private volatile HostConfigCache serviceInfo;
    private static final ServiceInfoManager INSTANCE = new ServiceInfoManager();

    private ServiceInfoManager() {
    }

    public static ServiceInfoManager getInstance() {
        return INSTANCE;
    }

    private HostConfig hostConfig;

    /**
     * Read once per successful refresh; while null, a successful fetch notifies nobody.
     */
    public static UpdateCallback updateCallback;

    public void setHostConfig(HostConfig hostConfig) {
        synchronized(this) {
            // Compared by identity: passing the same instance again keeps the current cache, while
            // a different instance, even of the same subclass, clears the old cache and builds a
            // new one.
            if (this.hostConfig != hostConfig) {
                this.hostConfig = hostConfig;
                // 清除旧的环境配置
                if (this.serviceInfo != null) {
                    serviceInfo.clear();
                }
                // readConfig() runs here, so the asset file is read again each time the config
                // changes.
                serviceInfo = new HostConfigCache(PreferenceStore.stringStore(hostConfig.getCacheKey(), this.hostConfig.readConfig()));
            }
        }
    }

    /**
     * Installed by ensureInitialized when getSwitch or getHostConfig runs before any
     * setHostConfig.
     */
    private HostConfig defaultHostConfig = new PublicHostConfig();

    // 是否是测试环境
    private boolean isTestEnvironment() {
        return InkeConfig.useTestEnv();
    }

    /**
     * 获取开关，如果获取不到，则返回false
     * @param isTestEnvironment 是否是测试环境，true:使用开关配置的switch值，false:使用开关配置的default值
     */
    public boolean getSwitch(boolean isTestEnvironment, String key) {
        synchronized(this) {
            ensureInitialized();
            SwitchModel model = serviceInfo.getSwitchModel(key);
            if (model != null) {
                // Any nonzero value counts as on: with switch_=1 and default_=0, the test
                // environment gets true and the public one false.
                return (isTestEnvironment ? model.switch_ : model.default_) !=0;
            } else {
                AppLog.debugWithTag("ServiceInfoManager", "getSwitch: " + key + "; 不存在这个key相关的开关配置", new Object[0]);
                // A key with no switch model is treated as off, after a debug log.
                return false;
            }
        }
    }

    public boolean getSwitch(String key) {
        synchronized(this) {
            // Nested synchronized on the same object is fine because Java monitors are reentrant.
            return getSwitch(isTestEnvironment(), key);
        }
    }

    /**
     * 获取接口地址；测试环境下 key=="CLIENT_LOG_UPLOAD" 时返回空串
     */
    public String getUrl(String key) {
        synchronized(this) {
            if ("CLIENT_LOG_UPLOAD".equals(key)) {

                // 检查环境
                if (InkeConfig.useTestEnv()) {

                    // In the test environment this key returns an empty string at once, with no
                    // host lookup and no log.
                    return "";
                }
            }
            // The URL comes from HostConfigManager rather than serviceInfo, so this path needs no
            // ensureInitialized().
            String url = HostConfigManager.getInstance().getHostUrl(key);
            AppLog.debugWithTag("ApiUrlHelper", "get url from ApiUrlHelper key: " + key + " url:" + url, new Object[0]);
            return url;
        }
    }

    public String getHostConfig() {
        synchronized(this) {
            ensureInitialized();
            return this.serviceInfo.getHostConfig();
        }
    }

    private void ensureInitialized() {
        synchronized(this) {
            // Only hostConfig is checked, since setHostConfig always sets serviceInfo along with
            // it.
            if (this.hostConfig == null) {
                setHostConfig(defaultHostConfig);
            }
        }
    }

    public void refreshHostInfo() {
        synchronized (this) {
            if (this.hostConfig == null) {
                // No default is installed here, so a prior setHostConfig, or a getSwitch or
                // getHostConfig call that installed the default, is required.
                throw new IllegalStateException("还没有设置环境");
            } else {
                HostUpdateManager.fetchHostConfig(new HostUpdateManager.HostUpdateCallback() {
                    @Override
                    public void onSuccess() {
                        // Copies the static field to a local first, so a concurrent reset to null
                        // between the check and the call cannot cause a NullPointerException.
                        UpdateCallback callback = ServiceInfoManager.updateCallback;
                        if (callback != null) {
                            callback.onUpdate();
                        }
                    }

                    // Failures are dropped: no callback fires and nothing is logged.
                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
            }
        }
    }

    @FunctionalInterface
    public interface UpdateCallback {
        void onUpdate();
    }

    /**
     * Subclasses supply the cache key and the raw config text that setHostConfig feeds into a new
     * HostConfigCache.
     */
    public abstract static class HostConfig {

        public HostConfig() {
        }

        public abstract String getCacheKey();
        public abstract String readConfig();

        protected String readAssetFile(Context context, String name) {
            BufferedReader bufferedReader = null;
            try {
                try {
                    bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(name)));
                    StringBuilder sb = new StringBuilder();
                    char[] buf = new char[1024];
                    int len = 0;
                    // Reads in 1024-char chunks until read returns -1, appending only the len
                    // chars filled each time.
                    while ((len = bufferedReader.read(buf)) != -1) {
                        sb.append(buf, 0, len);
                    }
                    return sb.toString();
                } catch (IOException e) {
                    // On an IOException the stack trace is printed and control falls through to
                    // return an empty string.
                    e.printStackTrace();
                }
            } finally {
                // Runs on every path, including when open failed and bufferedReader is still null.
                IOUtil.closeQuietly(bufferedReader);
            }
            return "";
        }
    }

    /**
     * Differs from TestHostConfig only in asset file name and cache key, so the two environments
     * keep separate caches.
     */
    public static class PublicHostConfig extends HostConfig {

        @Override
        public String readConfig() {
            return readAssetFile(GlobalContext.getAppContext(), getFileName());
        }

        private String getFileName() {
            return "public_host.json";
        }

        @Override
        public String getCacheKey() {
            return "service-info-cache-public-env-s";
        }
    }

    public static class TestHostConfig extends HostConfig {

        @Override
        public String readConfig() {
            return readAssetFile(GlobalContext.getAppContext(), getFileName());
        }

        private String getFileName() {
            return "test_host.json";
        }

        @Override
        public String getCacheKey() {
            return "service-info-cache-test-env-s";
        }
    }
}
