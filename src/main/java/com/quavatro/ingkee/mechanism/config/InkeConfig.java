/*
 * Supplies process-wide configuration: the client version and test-server flag from the manifest
 * meta-data, a persisted test-host switch, and licence, ad and channel codes parsed from entry
 * names under META-INF in the installed APK. Each source sits behind a memoized, thread-safe
 * supplier, so the manifest and the APK are read on the first getter that needs them and the
 * result is then reused. Channel data falls back to a built-in default when reading fails or
 * yields incomplete fields. A non-empty id from ChannelReader overrides the parsed channel code.
 * useTestEnv lets a debug package force the test environment through the switch, which depends on
 * setIsDebugPkg having been called.
 */
package com.quavatro.ingkee.mechanism.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.ChannelReader;
import com.galleza.soulmatch.PreferenceStore;
import com.galleza.soulmatch.ReflectionKeep;
import com.galleza.soulmatch.StringHelper;
import com.galleza.soulmatch.UserManager;
import com.galleza.soulmatch.Pair;
import com.galleza.soulmatch.ValueSupplier;
import com.galleza.soulmatch.cyclicbarrier.CyclicbarrierGen;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@ReflectionKeep
public class InkeConfig {
    public static final boolean DEBUG = false;

    /**
     * Set through setIsDebugPkg; while it is false, useTestEnv ignores the host switch.
     */
    public static boolean isDebugPkg;

    private static final boolean DEBUG_FOR_INIT = false;

    /**
     * Reads INKE_CLIENT_VERSION and IS_TEST_SERVER from the manifest meta-data on first use and
     * caches the pair. If a lookup throws, the values read so far are kept, so a failure before
     * the version is read yields an empty version and false.
     */
    private static final ValueSupplier<Pair<String, Boolean>> cvInitial = Suppliers.threadSafe(
        Suppliers.memoize(
            new ValueSupplier<Pair<String, Boolean>>() {
                @Override
                public Pair<String, Boolean> get() {
                    String clientVersion = "";
                    boolean isTest = false;
                    try {
                        ApplicationInfo applicationInfo = GlobalContext.getPackageManager().getApplicationInfo(
                            GlobalContext.getPackageName(), PackageManager.GET_META_DATA);
                        clientVersion = applicationInfo.metaData.getString("INKE_CLIENT_VERSION");
                        isTest = applicationInfo.metaData.getBoolean("IS_TEST_SERVER");
                        try {
                            // Logging failures are swallowed so they cannot discard values already
                            // read.
                            AppLog.infoWithTag("客户端版本号: %s, 是否是测试环境: %s", clientVersion, new Object[]{isTest});
                        } catch (Exception e) {
                            //no code
                        }
                    } catch (Exception e) {
                        return Pair.of(clientVersion, isTest);
                    }
                    return Pair.of(clientVersion, isTest);
                }
            }
        )
    );

    /**
     * Backed by the boolean preference sp_key_host_switch with default false, and created lazily
     * on first access.
     */
    private static final ValueSupplier<PreferenceStore.BooleanStore> hostSwitchStore = Suppliers.threadSafe(
        Suppliers.memoize(
            () -> PreferenceStore.booleanStore("sp_key_host_switch", false)
        )
    );

    @ReflectionKeep
    public static String getClientVersion() {
        return cvInitial.get().getFirst();
    }

    public static void setHostSwitch(boolean on) {
        hostSwitchStore.get().setValue(on);
    }

    public static boolean isTestHostSwitchOn() {
        return hostSwitchStore.get().getValue();
    }

    /**
     * A debug package with the switch on returns true whatever the manifest says. A release
     * package, or one with the switch off, returns the IS_TEST_SERVER flag.
     */
    public static boolean useTestEnv() {
        if (isDebugPkg && isTestHostSwitchOn()) {
            return true;
        }
        return cvInitial.get().getSecond();
    }

    public static void setIsDebugPkg(boolean isDebugPkg) {
        InkeConfig.isDebugPkg = isDebugPkg;
    }

    public static String getLicenceId() {
        return channelInitial.get().licenceId;
    }

    public static String getAdTraceCode() {
        return channelInitial.get().adCode;
    }

    @ReflectionKeep
    public static String getChannelCode() {
        return channelInitial.get().channelCode;
    }

    /**
     * Derived from the logged-in uid as a decimal string, and computed on each call rather than
     * cached.
     */
    public static String getCyclicbarrier() {
        return CyclicbarrierGen.cyclicbarrier(String.valueOf(UserManager.getInstance().getLoginUid()));
    }

    /**
     * Constructor order is licenceId, adCode, channelCode; this value is used whenever the APK
     * yields nothing usable.
     */
    private static final ChannelInfo DEFAULT_CHANNEL_INFO = new ChannelInfo(
        "YOUR_LICENCE_ID",
        "soulmatch_guanwang",
        "TG59865"
    );

    /**
     * Any exception while reading the APK returns the default. A parsed result replaces the
     * default only if isValid passes, so a null info, or one with an empty licence, ad or channel
     * code, is discarded.
     */
    private static final ValueSupplier<ChannelInfo> channelInitial = Suppliers.threadSafe(
        Suppliers.memoize(
            () -> {
                ChannelInfo defaultChannel = DEFAULT_CHANNEL_INFO;
                ChannelInfo readFromApk;
                try {
                    readFromApk = readChannelInfoFromApk();
                    AppLog.debug("从apk中读取到渠道信息 info: %s", readFromApk);
                } catch (Exception e) {
                    return defaultChannel;
                }
                defaultChannel = ChannelInfo.isValid(readFromApk) ? readFromApk : defaultChannel;
                return defaultChannel;
            }
        )
    );

    private static ChannelInfo readChannelInfoFromApk() {
        String sourceDir = GlobalContext.getApplicationInfo().sourceDir;
        AppLog.debugWithTag("从apk: %s", sourceDir, new Object[0]);

        String channel = "META-INF/channel_";
        String adMasterChannel = "META-INF/adm_channel_";
        // Returns one slot per prefix in the same order: channels[0] is the channel entry and
        // channels[1] the ad-master entry, either one null when absent.
        String[] channels = ChannelInfo.findChannelEntries(
            sourceDir,
            new String[] {channel, adMasterChannel}
        );

        ChannelInfo info = ChannelInfo.parseChannelInfo(channels[0]);
        // The ad-master id is attached only when the main channel entry parsed.
        if (info != null && !StringHelper.isBlank(channels[1])) {
            info.adMasterChannelId = ChannelInfo.parseAdMasterChannelId(channels[1]);
        }

        // 这里将渠道信息市场reader读取出来的替换
        String reaChannel = ChannelReader.getChannelId(GlobalContext.getAppContext());
        // A non-empty ChannelReader id wins over the code in the entry name, but only when the
        // entry itself parsed, so it cannot produce channel info on its own.
        if (info != null && !TextUtils.isEmpty(reaChannel)) {
            info.channelCode = reaChannel;
        }

        return info;
    }

    static final class ChannelInfo {
        String licenceId;
        String adCode;
        String channelCode;
        String adMasterChannelId;

        ChannelInfo(String licenceId, String adCode, String channelCode) {
            this.licenceId = licenceId;
            this.adCode = adCode;
            this.channelCode = channelCode;
        }

        @Override
        public String toString() {
            return "ChannelInfo{" +
                "licenceId='" + licenceId + '\'' +
                ", adCode='" + adCode + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", adMasterChannelId='" + adMasterChannelId + '\'' +
                '}';
        }

        /**
         * All three codes must be non-empty; adMasterChannelId is optional.
         */
        static boolean isValid(ChannelInfo input) {
            return input != null
                && !StringHelper.isEmpty(input.licenceId)
                && !StringHelper.isEmpty(input.adCode)
                && !StringHelper.isEmpty(input.channelCode);
        }

        /**
         * Strips the 17-character META-INF/channel_ prefix and splits the rest on semicolons as
         * adCode;channelCode;licenceId, ignoring extra fields. For example,
         * META-INF/channel_ad1;ch2;lic3 gives adCode ad1, channelCode ch2 and licenceId lic3;
         * fewer than three fields gives null.
         */
        static ChannelInfo parseChannelInfo(String channel) {
            ChannelInfo info = null;
            String tail;
            if (!StringHelper.isEmpty(channel)) {
                // 去掉 META-INF/channel_ 前缀
                tail = channel.substring(17);
            } else {
                tail = channel;
            }
            String[] split = tail.split(";");
            if (split.length >= 3) {
                info = new ChannelInfo(
                    // licenceId
                    split[2],
                    // adCode
                    split[0],
                    // channelCode
                    split[1]
                );
            }
            return info;
        }

        /**
         * Strips the 21-character META-INF/adm_channel_ prefix and keeps the rest unsplit; an
         * empty or null name gives null.
         */
        static String parseAdMasterChannelId(String admChannel) {
            String channelId = null;
            if (!StringHelper.isEmpty(admChannel)) {
                channelId = admChannel.substring(21);
            }
            return channelId;
        }

        /**
         * Scans the zip entries once. Each slot keeps the first entry whose name starts with its
         * prefix, and an entry fills at most one slot. The scan stops once every slot is filled.
         * On an IOException the trace is printed and the slots found so far are returned.
         */
        static String[] findChannelEntries(String apkPath, String[] prefixes) {
            String[] channels = new String[prefixes.length];
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(apkPath);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                int count = 0;
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (entry == null) {
                        continue;
                    }
                    String currentName = entry.getName();
                    for (int index = 0; index < prefixes.length; index++) {
                        String prefixName = prefixes[index];
                        if (StringHelper.isBlank(channels[index]) && currentName.startsWith(prefixName)) {
                            channels[index] = currentName;
                            count++;
                            break;
                        }
                    }

                    if (count == prefixes.length) {
                        break;
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs even after an IOException, and closeZipFile accepts the null left when
                // opening the file failed.
                closeZipFile(zipFile);
            }
            return channels;
        }

        private static void closeZipFile(ZipFile zipFile) {
            if (zipFile == null) {
                return;
            }
            try {
                zipFile.close();
            } catch (IOException e) {
                AppLog.errorWithThrowable(e, "关闭ZipFile发生异常");
            }
        }
    }
}
