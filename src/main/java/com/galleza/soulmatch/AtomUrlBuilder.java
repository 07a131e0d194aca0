package com.galleza.soulmatch;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

/**
 * Puts the atom parameters (uid, session, device ...) on a page URL as query parameters.
 */
public class AtomUrlBuilder {

    /**
     * The current atom parameters, less those the URL already carries, so the URL's own values
     * stay.
     */
    public static Map<String, Object> createAtomParams(String url) {
        Map<String, Object> params = AtomManager.getInstance().getAtomParamsMap();
        if (!TextUtils.isEmpty(url)) {
            Set<String> present = Uri.parse(url).getQueryParameterNames();
            params.keySet().removeAll(present);
        }
        return params;
    }

    /**
     * An empty URL is returned as it is.
     */
    public static String appendAtomParams(String url, Map<String, Object> params) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return UrlBuilder.newInstance().build(url, params);
    }
}
