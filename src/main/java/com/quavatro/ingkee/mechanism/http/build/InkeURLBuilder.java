/*
 * Supplies the DefaultURLBuilder hooks for these requests. The constructor seeds the atom params
 * from AtomManager.buildHeaders, and the cache key is an MD5 of the URL that UrlBuilder builds
 * from url and both parameter maps. Raw URLs are resolved through ServerConfig, doubled '&'
 * separators are collapsed, and HTTPS common parameters come from HttpsParamsHelper. The retry
 * strategy reports two retries with jittered delays.
 */
package com.quavatro.ingkee.mechanism.http.build;

import com.galleza.soulmatch.AtomManager;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.Md5Utils;
import com.galleza.soulmatch.UrlBuilder;
import com.galleza.soulmatch.HttpsParamsHelper;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.RetryStrategy;
import com.galleza.soulmatch.BlankCheck;
import com.galleza.soulmatch.ServerConfig;
import com.quavatro.ingkee.network.builder.DefaultURLBuilder;

import java.util.Map;

/**
 * Define {@link DefaultURLBuilder}
 */
public class InkeURLBuilder extends DefaultURLBuilder {


    public InkeURLBuilder() {
        super();
        this.setRequestType((byte) 0);
        setAtomParamsMap(AtomManager.getInstance().buildHeaders());
    }

    @Override
    public void parseCacheKey() {
        setCacheKey(parseCacheKey(url, commonParamsMap, paramsMap));
    }

    /**
     * Hashing with MD5 gives a fixed-length key, and equal built URLs map to the same key.
     */
    private String parseCacheKey(String url, Map... params) {
        String cacheKeyStr = UrlBuilder.newInstance().build(url, params);
        return Md5Utils.md5String(cacheKeyStr);
    }

    @Override
    public String parseUrlInterceptor(String rawUrl) {

        // A blank URL yields null instead of going to the server setting.
        if (!BlankCheck.isBlank(rawUrl)) {
            String secretUrl = ServerConfig.getInstance().resolve(rawUrl);
            return secretUrl;
        }

        return null;
    }

    @Override
    public String urlEncryption(String secretUrl) {
        if (GlobalContext.isDebuggable()) {
            AppLog.debug("secretUrl" + "：" + secretUrl);
        }
        // replaceAll matches non-overlapping pairs, so "a=1&&b=2" becomes "a=1&b=2" but
        // "a=1&&&b=2" only shrinks to "a=1&&b=2".
        secretUrl=secretUrl.replaceAll("&&","&");
        return secretUrl;
    }

    @Override
    public Map<String, String> getHttpsCommonParams() {
        return HttpsParamsHelper.buildCommonParams(url, HttpsParamsHelper.parseParams(url));
    }

    @Override
    public RetryStrategy getRetryStrategy() {
        return new RetryStrategy() {
            @Override
            public long durationAt(int retry) {
                int duration = 0;
                // Retry 1 waits a base of 2000 plus System.nanoTime() modulo 2000 as jitter, and
                // retry 2 a base of 5000 plus the same jitter. Any other retry number returns 0,
                // and size reports two retries.
                switch (retry) {
                    case 1:
                        duration = 2000 + (int)(System.nanoTime() % 2000l);
                        AppLog.debugWithTag("HTTP", "retry interval: " + duration);
                        return duration;
                    case 2:
                        duration = 5000 + (int)(System.nanoTime() % 2000l);
                        AppLog.debugWithTag("HTTP", "retry interval: " + duration);
                        return duration;
                }
                return 0;
            }

            @Override
            public int size() {
                return 2;
            }
        };
    }

    @Override
    public void parseAfter() {
    }
}
