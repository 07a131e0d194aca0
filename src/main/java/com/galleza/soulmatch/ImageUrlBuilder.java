/*
 * Turns image paths into full urls and into requests for an image scaling service. The service
 * base comes from the "IMAGE_SCALE" entry. The source url is percent-encoded, and size, quality,
 * orientation and a type value follow as query parameters. The two builders differ:
 * buildWebpScaleUrl clamps both edges to at least 128, falls back to a fixed host, and sets t from
 * a login-dependent switch. buildScaleUrl sets t from the host and file extension and adds
 * auto-orient=1.
 */
package com.galleza.soulmatch;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;

public class ImageUrlBuilder {
    public static String resolveImageUrl(String picUrl) {
        // Null or empty input gives "", and absolute http/https urls pass unchanged. A relative
        // path such as "a/b.jpg" gets the IMAGE base prepended as is, with no separator added.
        if (!TextUtils.isEmpty(picUrl)) {
            if (!picUrl.startsWith("http://") && !picUrl.startsWith("https://")) {
                picUrl = ServiceInfoManager.getInstance().getUrl("IMAGE") + picUrl;
            }
        } else {
            picUrl = "";
        }
        return picUrl;
    }

    public static String getScaledImageUrl(String url, int w, int height) {
        return buildWebpScaleUrl(url, w, height, 80, 0);
    }

    public static String getMarkedScaledUrl(String url, int w, int height) {
        // The marked variant goes through buildScaleUrl rather than the webp builder, so it gets
        // no 128 px clamp. It adds "&m=1" after auto-orient.
        return buildMarkedUrl(url, w, height, 80, 0);
    }

    private static String buildMarkedUrl(String url, int w, int height, int s, int modeOrientation) {
        return buildScaleUrl(url, w, height, s, modeOrientation) + "&m=1";
    }

    public static String buildScaleUrl(String url, int w, int h, int s, int modeOrientation) {
        final String picUrl = resolveImageUrl(url);
        final Uri uri = Uri.parse(picUrl);
        // image type hint: 2 for QQ avatars, 4 for JPEG, 0 otherwise
        final int t = isThirdQqHost(uri) ? 2 : picUrl.endsWith(".jpeg") || picUrl.endsWith(".jpg") ? 4 : 0;

        try {
            // Encoding keeps the source url's own "?" and "&" from splitting the scaling request's
            // query string.
            final String encode = URLEncoder.encode(picUrl, "UTF-8");
            final String sb = ServiceInfoManager.getInstance().getUrl("IMAGE_SCALE") + encode
                    + "&w=" + w
                    + "&h=" + h
                    + "&s=" + s
                    + "&c=" + 0
                    + "&o=" + modeOrientation
                    + "&t=" + t
                    + "&auto-orient=1";
            return sb;

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller gets the url exactly as passed in, not the resolved one.
            return url;
        }
    }

    private static boolean isThirdQqHost(Uri uri) {
        return "thirdqq.qlogo.cn".equals(uri.getHost());
    }

    public static String getAvatarUrl(String url) {
        // Both edges use half the screen width: a 1080 px wide display asks for 540x540 with
        // orientation 1.
        int s = GlobalContext.getDisplayMetrics2().widthPixels / 2;
        return buildScaleUrl(url, s, s, 80, 1);
    }

    public static String buildWebpScaleUrl(String sourceUrl, int width, int height, int quality, int orientation) {
        final String resolvedUrl = resolveImageUrl(sourceUrl);
        // both edges are at least 128 px
        width = Math.max(width, 128);
        // A request for 100x300 becomes 128x300.
        height = Math.max(height, 128);

        try {
            final String encodedSourceUrl = URLEncoder.encode(resolvedUrl, "UTF-8");

            String host = ServiceInfoManager.getInstance().getUrl("IMAGE_SCALE");

            if (TextUtils.isEmpty(host)) {
                host = "http://imagescale.inke.cn/imageproxy2/dimgm/scaleImage?";
            }

            final StringBuilder url = new StringBuilder(host);
            url.append(encodedSourceUrl)
                    .append("&w=").append(width)
                    .append("&h=").append(height)
                    .append("&s=").append(quality)
                    .append("&c=").append(0)
                    .append("&o=").append(orientation)
                    .append("&t=");

            // t is 1 when the "image_webp" switch is on for the current login state, otherwise 0.
            if (shouldUseWebp()) {
                url.append(1);
            } else {
                url.append(0);
            }

            return url.toString();
        } catch (final Exception e) {
            e.printStackTrace();
            // As in buildScaleUrl, the fallback is the unresolved input url.
            return sourceUrl;
        }
    }

    private static boolean shouldUseWebp() {
        final String switchKey = "image_webp";
        final ServiceInfoManager configurations = ServiceInfoManager.getInstance();
        final UserManager accounts = UserManager.getInstance();
        final boolean isLogin = accounts.isLoggedIn();
        final boolean result = configurations.getSwitch(isLogin, switchKey);
        return result;
    }
}
