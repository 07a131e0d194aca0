/*
 * Holds the state of one request at a time: each parse call fills the fields that the getters then
 * hand to the sender, so the getters only reflect the latest parse. Both parse entry points reset
 * the parameters and take the priority and cache timeout. They then pass through parseUrl, which
 * resolves the path to a full URL, lets the subclass rewrite it, and fills the common parameters
 * and headers from the subclass hooks before parseAfter runs. The getters return the live maps
 * themselves, not copies.
 */
package com.quavatro.ingkee.network.builder;

import android.text.TextUtils;

import com.galleza.soulmatch.RequestDelegate;
import com.galleza.soulmatch.RetryStrategy;
import com.galleza.soulmatch.ServerConfig;
import com.galleza.soulmatch.ServiceInfoManager;
import com.quavatro.ingkee.network.http.When;
import com.quavatro.ingkee.network.http.param.IParamEntity;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.http.param.ParamEntityInternal;
import com.quavatro.ingkee.network.http.priority.Priority;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a request description (an annotated ParamEntity, or a PathConfig with its parameters)
 * into the URL, parameters and headers that HttpSender sends. Subclasses supply the common
 * parameters, the headers, the cache key and the URL rewriting.
 */
public abstract class AbstractURLBuilder implements RequestDelegate {
    /**
     * Null after a parse whose path was empty or could not be resolved.
     */
    protected String url;
    protected Map<String, Object> paramsMap = new LinkedHashMap<>();
    protected Map<String, Object> commonParamsMap = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> headerMap = new LinkedHashMap<>();
    private Priority priority = Priority.NORMAL;
    private long cacheTimeout;
    private boolean parseSuccess;

    /**
     * Returns the URL to use instead of rawUrl, or null to keep rawUrl.
     */
    public abstract String parseUrlInterceptor(String rawUrl);

    /**
     * Common parameters for the request; a null result adds none.
     */
    protected abstract Map<String, String> getAtomParamsMap();

    /**
     * Called with the final URL, after parseUrlInterceptor; a null result adds no headers, and
     * entity headers put later override same-named ones.
     */
    protected abstract LinkedHashMap<String, String> getAtomHeaderMap(String url);

    protected abstract void parseAfter();

    @Override
    public void parse(ParamEntityInternal.PathConfig config, Map<String, String> urlParams) {
        // A new map rather than clear(), so a map that an earlier getParams call returned keeps
        // that request's parameters.
        paramsMap = new LinkedHashMap<>();
        if (urlParams != null) {
            paramsMap.putAll(urlParams);
        }
        priority = config.priority;
        cacheTimeout = config.timeout;
        parseUrl(config.requestUrl, null);
    }

    @Override
    public void parse(RequestSpec spec, Map<String, Field> allFields, IParamEntity paramEntity) {
        paramsMap = new LinkedHashMap<>();
        for (Map.Entry<String, Field> entry : allFields.entrySet()) {
            Field field = entry.getValue();
            Object value;
            try {
                field.setAccessible(true);
                value = field.get(paramEntity);
            } catch (IllegalAccessException e) {
                // A field that cannot be read is left out of the parameters without any error.
                continue;
            }
            FieldRule rule = field.getAnnotation(FieldRule.class);
            // A null field under FieldRule(when = ALWAYS) is sent as an empty value, while a null
            // field without the rule is left out. Keys come from the allFields map, not from the
            // field names.
            if (value == null && rule != null && rule.when() == When.ALWAYS) {
                value = "";
            }
            if (value != null) {
                paramsMap.put(entry.getKey(), value);
            }
        }
        priority = spec.priority();
        cacheTimeout = spec.timeoutMillis();
        // A URL set on the entity itself wins over the annotation's path.
        String entityUrl = paramEntity instanceof ParamEntity ? ((ParamEntity) paramEntity).requestUrl : null;
        parseUrl(TextUtils.isEmpty(entityUrl) ? spec.path() : entityUrl,
                paramEntity instanceof ParamEntity ? ((ParamEntity) paramEntity).headerMap : null);
        // This must follow parseUrl, which replaces commonParamsMap. parseAfter has already run by
        // now and still saw the common parameters.
        if (!spec.commonParams()) {
            commonParamsMap.clear();
        }
    }

    private void parseUrl(String path, Map<?, ?> entityHeaders) {
        // A key of host_config.json ("USER_PHONE_CODE") stands for the URL that the host config names.
        if (!TextUtils.isEmpty(path) && path.indexOf('/') < 0) {
            path = ServiceInfoManager.getInstance().getUrl(path);
        }
        url = TextUtils.isEmpty(path) ? null : ServerConfig.getInstance().resolve(path);
        // On failure the return skips the interceptor, parseAfter and the refill of the common
        // parameters and headers.
        parseSuccess = url != null;
        if (!parseSuccess) {
            return;
        }
        String intercepted = parseUrlInterceptor(url);
        // A null or empty rewrite keeps the resolved URL.
        if (!TextUtils.isEmpty(intercepted)) {
            url = intercepted;
        }
        commonParamsMap = new LinkedHashMap<>();
        Map<String, String> atom = getAtomParamsMap();
        if (atom != null) {
            commonParamsMap.putAll(atom);
        }
        headerMap.clear();
        LinkedHashMap<String, String> atomHeaders = getAtomHeaderMap(url);
        if (atomHeaders != null) {
            headerMap.putAll(atomHeaders);
        }
        // Entity headers go in after the subclass headers, so for the same name the entity wins: a
        // subclass User-Agent a and an entity User-Agent b send b. Entries with a null key or
        // value are dropped.
        if (entityHeaders != null) {
            for (Map.Entry<?, ?> e : entityHeaders.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    headerMap.put(e.getKey().toString(), e.getValue().toString());
                }
            }
        }
        parseAfter();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public LinkedHashMap<String, String> getHeaderMap() {
        return headerMap;
    }

    @Override
    public long getCacheTimeout() {
        return cacheTimeout;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean isReTry() {
        RetryStrategy strategy = getRetryStrategy();
        // True only for a non-null strategy with at least one entry, so with the default null
        // strategy requests are not retried.
        return strategy != null && strategy.size() > 0;
    }

    @Override
    public boolean isParseSuccess() {
        return parseSuccess;
    }

    @Override
    public Map<String, Object> getParams() {
        return paramsMap;
    }

    @Override
    public Map<String, Object> getCommonParams() {
        return commonParamsMap;
    }

    /**
     * No retry unless a subclass gives a strategy.
     */
    @Override
    public RetryStrategy getRetryStrategy() {
        return null;
    }
}
