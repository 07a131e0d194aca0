/*
 * Appends query parameters from any number of maps to a base URL. Values are URL-encoded as UTF-8,
 * keys are appended as given, and entries whose value is null are skipped.
 */
package com.galleza.soulmatch;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UrlBuilder {

    /**
     * Each call returns a fresh builder; build keeps nothing in fields between calls.
     */
    public static UrlBuilder newInstance() {
        synchronized (UrlBuilder.class) {
            return new UrlBuilder();
        }
    }

    /**
     * 设置链接参数
     *
     * @param url       请求连接
     * @param maparrays 链接参数 要求Map<String,Object>[] 数组
     * @return 返回拼接成功的url
     */
    public String build(final String url, final Map<String, Object>... maparrays) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalAccessError("URL为空");
        }
        // 串起来的URL
        StringBuffer sb = new StringBuffer();

        // 基本地址 判断是否有参数
        if (Uri.parse(url).getQueryParameterNames().size() != 0) {
            sb.append(url + "&");
        } else {
            // 判断url 是否?结尾
            if (url.charAt(url.length() - 1) != '?') {
                sb.append(url + "?");
            }
        }

        // Maps are processed in argument order, and each map's pairs follow its own iteration
        // order; null or empty maps add nothing.
        if (maparrays != null) {
            int len = maparrays.length;

            for (int i = 0; i < len; i++) {
                Map<String, Object> paramsMap = maparrays[i];
                if (paramsMap != null && paramsMap.size() > 0) {
                    // 遍历参数
                    Set<Map.Entry<String, Object>> paramsSet = paramsMap.entrySet();
                    Iterator<Map.Entry<String, Object>> iterator = paramsSet.iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> param = iterator.next();
                        if (param.getValue() == null) {
                            continue;
                        }
                        String key = param.getKey();

                        // 添加参数
                        String value = param.getValue().toString();
                        // 检查是否?
                        if (sb.lastIndexOf("?") != sb.length() - 1 && sb.lastIndexOf("&") != sb.length() - 1) {
                            sb.append("&");
                        }
                        try {
                            // The encode call runs before the append, so if it threw, this pair
                            // would be left out and only the stack trace printed.
                            sb.append(key + "=" + URLEncoder.encode(value, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
        }


        return sb.toString();
    }

}
