/*
 * Joins ServerConfig's base URL with a path, adding a leading "/" when absent ("a/b" becomes base
 * + "/a/b"), and logs the result.
 */
package com.galleza.soulmatch;

public class ApiUrlHelper {
    public static String buildUrl(String path) {
        String realPath = path;
        if (!realPath.startsWith("/"))
            realPath = "/" + realPath;
        String url = ServerConfig.getInstance().getBaseUrl() + realPath;
        AppLog.infoWithTag("ApiUrlHelper", "get url from ApiUrlHelper url:"+ url);
        return url;
    }
}
