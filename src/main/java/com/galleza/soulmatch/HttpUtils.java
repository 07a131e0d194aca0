/*
 * Static helpers for HTTP downloads: building query URLs and OkHttp request builders, removing
 * files, and zeroing a DownloadInfo's progress after deleting its file. appendParams and
 * appendHeaders log encoding or header errors instead of throwing them.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.network.http.HttpHeaders;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class HttpUtils {
    private static final String TAG = "HttpUtils";

    public static String appendParams(String url, Map<String, List<String>> params) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String v : entry.getValue()) {
                    v = URLEncoder.encode(v, "UTF-8");
                    builder.append(entry.getKey())
                            .append("=")
                            .append(v)
                            .append("&");
                }
            }
            // Drops the trailing '&', or with no params the separator just added, so an empty map
            // returns the URL unchanged.
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "createUrlFromParams: ", e);
        }
        return url;
    }

    public static Request.Builder appendHeaders(HttpHeaders headers) {
        Request.Builder builder = new Request.Builder();
        if (headers.headersMap.isEmpty()) {
            return builder;
        }
        Headers.Builder builderOK = new Headers.Builder();
        // A failing entry ends the loop; headers added before it are still attached below.
        try {
            for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
                builderOK.add(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.e(TAG, "appendHeaders: ", e);
        }
        builder.headers(builderOK.build());
        return builder;
    }

    public static boolean deleteFileQuietly(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        // Rename before deleting so the original path is freed immediately
        String tmpPath = file.getAbsolutePath() + System.currentTimeMillis();
        File to = new File(tmpPath);
        file.renameTo(to);
        // The result is that of deleting the renamed path, not the original one.
        return to.delete();
    }

    public static void reset(DownloadInfo request) {
        if (request == null) return;
        deleteFileQuietly(request.getFilePath());
        request.setTotalLength(0L);
        request.setProgress(0.0F);
        request.setCurrentBytes(0L);
        request.setSpeed(0L);
    }
}
