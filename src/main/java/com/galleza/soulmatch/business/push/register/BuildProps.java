/*
 * Detects the device ROM and caches the result. getRomInfo builds one RomInfo from Build.BRAND,
 * Build.MODEL and a ROM name/version pair, then returns that same instance on later calls.
 * getRomPair probes vendor system property keys through getCachedProperty. getCachedProperty reads
 * each key by reflection on android.os.SystemProperties, falls back to the getprop command, and
 * memoizes the value under cacheLock. If no key yields a value, the pair is ANDROID with the SDK
 * level.
 */
package com.galleza.soulmatch.business.push.register;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.OppoPushHelper;
import com.galleza.soulmatch.MapPairs;
import com.galleza.soulmatch.OSHelper;
import com.galleza.soulmatch.StreamUtils;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BuildProps {
    private static final Object cacheLock = new Object();
    private static final Map<String, String> propertyCache = new HashMap<>();
    /**
     * Declared volatile so that a RomInfo published by one thread is fully visible to others;
     * getRomInfo reads it once into a local.
     */
    private static volatile RomInfo cachedRomInfo;

    public BuildProps() {
    }

    /**
     * Two threads can both find it null and each build a RomInfo; the later assignment stays
     * cached, and both callers get a complete object.
     */
    public static RomInfo getRomInfo() {
        RomInfo romInfo = cachedRomInfo;
        if (romInfo != null) {
            return romInfo;
        } else {
            String brand = Build.BRAND;
            String model = Build.MODEL;
            Pair<String, String> romPair = getRomPair();
            return cachedRomInfo = new RomInfo(brand, model, romPair.first, romPair.second);
        }
    }

    private static Pair<String, String> getRomPair() {
        // The first key, in the map's iteration order, that has a non-empty value decides the ROM
        // name and version.
        Map<String, String> romKeys = MapPairs.toMap(MapPairs.create("ro.build.version.emui", "EMUI"), MapPairs.create("ro.miui.ui.version.name", "MIUI"), MapPairs.create("ro.build.version.opporom", "OPPO"), MapPairs.create("ro.vivo.os.version", "VIVO"));
        Iterator<Map.Entry<String, String>> iterator = romKeys.entrySet().iterator();

        String version;
        String romName;
        do {
            if (!iterator.hasNext()) {
                // For example, on SDK 30 with none of the keys set, the result is (ANDROID, V30).
                return MapPairs.create("ANDROID", "V" + Build.VERSION.SDK_INT);
            }

            Map.Entry<String, String> entry = iterator.next();
            romName = entry.getValue();
            version = getCachedProperty(entry.getKey());
        } while (TextUtils.isEmpty(version));

        return MapPairs.create(romName, version);
    }

    /**
     * The lock is not held during the slow property read, so two threads may read the same key and
     * both store it. Empty results are cached too, so a missing property is queried only once.
     */
    public static String getCachedProperty(String key) {
        synchronized (cacheLock) {
            if (propertyCache.containsKey(key)) {
                return propertyCache.get(key);
            }
        }

        String value = readSystemProperty(key);
        if (TextUtils.isEmpty(value)) {
            // Fall back to the getprop command when reflection yields nothing
            value = readGetpropOutput(key);
        }

        synchronized (cacheLock) {
            propertyCache.put(key, value);
            return value;
        }
    }

    private static String readSystemProperty(String key) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method getMethod = cls.getMethod("get", new Class[]{String.class, String.class});
            // The second argument is the default, so an unset property comes back as an empty
            // string rather than null.
            Object value = getMethod.invoke(null, new Object[]{key, ""});
            return (String) value;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String readGetpropOutput(String key) {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + key);
            // Waits for the process to exit before reading. Only the first output line is
            // returned, and readLine yields null when there is no output.
            process.waitFor();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            return reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (InterruptedException e) {
            e.printStackTrace();
            return "";
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }


    public static final class RomInfo implements ProguardKeep {
        public final String brand;
        public final String model;
        public final String rom;
        public final String version;
        public final int support_opush;

        private RomInfo(String brand, String model, String rom, String version) {
            this.brand = brand;
            this.model = model;
            this.rom = rom;
            this.version = version;
            // support_opush is 1 only on an OPPO device where OppoPushHelper reports push as
            // active; otherwise it is 0.
            if (OSHelper.INSTANCE.isOppo()) {
                this.support_opush = OppoPushHelper.isActive(GlobalContext.getApplication()) ? 1 : 0;
            } else {
                this.support_opush = 0;
            }

        }

        @Override
        public String toString() {
            return "RomInfo{brand='" + this.brand + '\'' + ", model='" + this.model + '\'' + ", rom='" + this.rom + '\'' + ", version='" + this.version + '\'' + ", support_opush='" + this.support_opush + '\'' + '}';
        }
    }
}
