package com.galleza.soulmatch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads channel data from the installed APK once and caches it in three slots.
 */
public class ChannelReader {
    /**
     * Starts as three nulls. TextUtils.isEmpty treats null as empty, so the checks below still
     * work.
     */
    private static String[] channelCache = new String[3];
    private static volatile boolean loaded = false;

    public static String getChannelId(Context context) {
        if (!loaded) {
            loadChannelData(context);
            // loaded is set only after loading returns.
            loaded = true;
        }
        String json = resolveChannel(context);
        String channelId = "";
        Map<String, String> infoMap = parseChannelMap(json);
        // Returns "" when there is no JSON, and null when the JSON lacks the hume_channel_id key.
        if (infoMap != null && infoMap.size() > 0) {
            channelId = infoMap.get("hume_channel_id");
        }
        return channelId;
    }


    private static String getApkPath(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info == null) {
                return null;
            }
            return info.sourceDir;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Converts every top-level JSON value to a String. Returns null on empty input or parse
     * failure.
     */
    private static Map<String, String> parseChannelMap(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, String> jsonMap = new HashMap<>();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next().toString();
                String value = jsonObject.getString(key);
                jsonMap.put(key, value);
            }
            return jsonMap;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void loadChannelData(Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            channelCache = new String[]{"", "", ""};
        }
        File apkFile = new File(apkPath);
        // Passed as given to ApkBlockReader.readStrings.
        int[] keys = new int[]{-1721342362, 1903654775, 1903654776};
        String[] channels = ApkBlockReader.readStrings(apkFile, keys);
        // When nothing is read, the previous cache contents are kept.
        if (channels == null) {
            channels = channelCache;
        }
        channelCache = channels;
        // Only when both JSON slots are empty, slot 0 falls back to the trailing string. A null
        // result there becomes "".
        if (channelCache.length >= 2 && TextUtils.isEmpty(channelCache[0]) && TextUtils.isEmpty(channelCache[1])) {
            channelCache[0] = ApkFallbackReader.readTrailingString(apkFile);
            if (channelCache[0] == null) {
                channelCache[0] = "";
            }
        }
        if (channelCache.length >= 3 && !TextUtils.isEmpty(channelCache[2])) {
            int length = channelCache[2].length();
            // drop two characters from each end
            if (length > 4) {
                // Keeps the middle part. For example, "abcdef" becomes "cd". Values of 4 or fewer
                // characters become "".
                channelCache[2] = channelCache[2].substring(2, length - 2);
            } else {
                channelCache[2] = "";
            }
        }
    }

    /**
     * Slot 0 takes precedence over slot 1. Returns "" when both are empty.
     */
    private static String resolveChannel(Context context) {
        if (!loaded) {
            loadChannelData(context);
            loaded = true;
        }
        if (!TextUtils.isEmpty(channelCache[0])) {
            return channelCache[0];
        } else if (!TextUtils.isEmpty(channelCache[1])) {
            return channelCache[1];
        }
        return "";
    }
}
