/*
 * Describes one HTTP request: its base URL, method, timeout, response entity class, cache
 * settings, whether AtomManager parameters are added, and an HttpParams holding the request
 * parameters. buildUrl builds the full request URL in two steps. First buildAtomParamsUrl appends
 * the AtomManager header values to mUrl as query pairs, then for GET requests the stored
 * parameters follow, leaving the original query untouched. getUrl is a simpler variant that
 * appends only the stored parameters, again only for GET. For other methods the parameters stay
 * out of the URL and are available as JSON through transParamsToJson and transToJson.
 */
package com.quavatro.ingkee.mechanism.http;

import android.text.TextUtils;

import com.galleza.soulmatch.AtomManager;
import com.galleza.soulmatch.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Http request params
 */
public class RequestParams implements Serializable {

    /**
     * Only GET changes URL building; getUrl and buildUrl compare against GET, so POST or any other
     * value set through setMethod leaves the parameters out of the URL.
     */
    public static final int GET = 0;
    public static final int POST = 1;

    private static final String UTF_8 = "UTF-8";

    private static final long serialVersionUID = 6363324205016433945L;

    private int mMethod = GET;
    /**
     * The single parameter store; every addParam, replace, contain and get call goes through it.
     */
    private HttpParams mHttpParams;
    private int mConnectTimeout;
    private final String mUrl;
    private final Class<?> mEntityClass;
    private final boolean mIsNeedCache;
    private final long mCacheTime;

    /**
     * True for every constructor without a needAtomParams argument; when false, buildAtomParamsUrl
     * returns mUrl unchanged.
     */
    private final boolean mIsNeedAtomParams;

    /**
     * @param url request url
     */
    public RequestParams(String url) {
        mHttpParams = new HttpParams();
        mUrl = url;
        mEntityClass = null;
        mIsNeedCache = false;
        mCacheTime = 0L;
        mIsNeedAtomParams = true;
    }

    /**
     * @param url         request url
     * @param entityClass entity class of the response
     */
    public RequestParams(String url, Class<?> entityClass) {
        mHttpParams = new HttpParams();
        mUrl = url;
        mEntityClass = entityClass;
        mIsNeedCache = false;
        mCacheTime = 0L;
        mIsNeedAtomParams = true;
    }

    public RequestParams(String url, boolean needAtomParams) {
        mHttpParams = new HttpParams();
        mUrl = url;
        mEntityClass = null;
        mIsNeedCache = false;
        mCacheTime = 0L;
        mIsNeedAtomParams = needAtomParams;
    }

    public RequestParams(String url, Class<?> entityClass, boolean needAtomParams) {
        mHttpParams = new HttpParams();
        mUrl = url;
        mEntityClass = entityClass;
        mIsNeedCache = false;
        mCacheTime = 0L;
        mIsNeedAtomParams = needAtomParams;
    }

    /**
     * @param url           request url
     * @param entityClass   entity class of the response
     * @param isRequestNeed cache or not
     * @param cacheTime     cache time
     */
    public RequestParams(String url, Class<?> entityClass, boolean isRequestNeed, long cacheTime) {
        mHttpParams = new HttpParams();
        mUrl = url;
        mEntityClass = entityClass;
        mIsNeedCache = isRequestNeed;
        mCacheTime = cacheTime;
        mIsNeedAtomParams = true;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public void setMethod(int method) {
        this.mMethod = method;
    }

    public int getMethod() {
        return mMethod;
    }

    public Class<?> getEntityClass() {
        return mEntityClass;
    }

    public boolean isNeedCache() {
        return mIsNeedCache;
    }

    public long getCacheTime() {
        return mCacheTime;
    }

    public boolean isNeedAtomParams() {
        return mIsNeedAtomParams;
    }

    /**
     * get HttpParams
     *
     * @return http parmas
     */
    public HttpParams getHttpParams() {
        return mHttpParams;
    }

    /**
     * Add params from a HttpParams
     *
     * @param httpParams add theirs to mine
     */
    public RequestParams addParam(HttpParams httpParams) {
        // Every value is copied with optString, so numbers, booleans, arrays and nested objects
        // arrive here in their string form, and keys already present are overwritten. A null
        // httpParams ends in the catch block, which prints the trace and returns this unchanged.
        try {
            JSONObject jobj = httpParams.getJsonObj();
            if (jobj == null) {
                return this;
            }
            Iterator<String> keys = jobj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                addParam(key, jobj.optString(key));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    public void addParam(String key, String value) {
        mHttpParams.put(key, value);
    }

    public void addParam(String key, int value) {
        mHttpParams.put(key, value);
    }

    public void addParam(String key, long value) {
        mHttpParams.put(key, value);
    }

    public void addParam(String key, boolean value) {
        mHttpParams.put(key, value);
    }

    public void addParam(String key, JSONArray jarr) {
        mHttpParams.put(key, jarr);
    }

    public void addParam(String key, JSONObject jobj) {
        mHttpParams.put(key, jobj);
    }

    public String get(String key) {
        try {
            // A missing key makes HttpParams.get return null, and the exception from calling
            // toString on it is caught, so the method returns null.
            return mHttpParams.get(key).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 替换已存在参数的值
     *
     * @param key
     * @param newValue
     */
    public void replace(String key, String newValue) {
        // Writes only when key is already present, so it never adds a new entry; a null newValue
        // is ignored by HttpParams.put, leaving the old value in place.
        try {
            Iterator<String> keys = getIterator();
            while (keys.hasNext()) {
                String tkey = keys.next();
                if (tkey.equals(key)) {
                    mHttpParams.put(key, newValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan over the keys; a null key never matches, so the result is false.
     */
    public boolean contain(String key) {
        try {
            Iterator<String> keys = getIterator();
            while (keys.hasNext()) {
                String tkey = keys.next();
                if (tkey.equals(key)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public Iterator<String> getIterator() {
        if (getJSONObject() != null) {
            return getJSONObject().keys();
        }
        return null;
    }

    public JSONObject getJSONObject() {
        return mHttpParams.getJsonObj();
    }

    public String getUrl() {
        if (StringUtils.isEmpty(mUrl)) {
            return mUrl;
        }

        Iterator<String> keys = getIterator();
        if (keys == null || getMethod() != GET) {
            return mUrl;
        }
        JSONObject jobj = getJSONObject();
        Iterator<String> jkeys = getIterator();
        StringBuilder sb = new StringBuilder(mUrl);
        if (!mUrl.contains("?")) {
            sb.append("?");
        }
        while (jkeys.hasNext()) {
            String tkey = jkeys.next();
            String value = jobj.optString(tkey);
            if (value != null) {
                char last = sb.charAt(sb.length() - 1);
                if (last != '?' && last != '&') {
                    sb.append("&");
                }
                sb.append(tkey).append("=");
                try {
                    sb.append(URLEncoder.encode(value, UTF_8));
                } catch (UnsupportedEncodingException ignore) {
                    // If UTF-8 encoding is reported unsupported, the raw value is appended
                    // instead.
                    sb.append(value);
                    ignore.getMessage();
                }
            }
        }
        return sb.toString();
    }

    public String getOriginUrl() {
        return mUrl;
    }

    /**
     * Appends each AtomManager.buildHeaders entry to mUrl as key=encoded value, joined by '&' with
     * none after the last pair. It is the first step of buildUrl and is skipped when the URL is
     * empty or mIsNeedAtomParams is false.
     */
    private String buildAtomParamsUrl() {
        if (StringUtils.isEmpty(mUrl) || !isNeedAtomParams()) {
            return mUrl;
        }

        if (!isNeedAtomParams()) {
            return mUrl;
        }
        StringBuilder sbUrl = new StringBuilder(mUrl);
        if (!mUrl.contains("?")) {
            sbUrl.append("?");
        } else {
            try {
                URI uri = URI.create(mUrl);
                String query = uri.getQuery();
                String lastChar = mUrl.substring(mUrl.length() - 1);
                if (StringUtils.isEmpty(query)) {
                    boolean hasQuery = !TextUtils.isEmpty(uri.getFragment())
                            && uri.getFragment().contains("?");
                    if (hasQuery && !lastChar.equals("&")) {
                        sbUrl.append("&");
                    }
                } else {
                    if (!lastChar.equals("&")) {
                        sbUrl.append("&");
                    }
                }
            } catch (Exception e) {
                // When URI.create rejects the URL, for example because it contains a space, '&' is
                // added unless the URL already ends with '&' or '?'.
                e.printStackTrace();
                if (!mUrl.endsWith("&") && !mUrl.endsWith("?")) {
                    sbUrl.append("&");
                }
            }
        }
        JSONObject atomParamsJsonObj = new JSONObject(AtomManager.getInstance().buildHeaders());
        Iterator<String> atomParamsKeys = atomParamsJsonObj.keys();
        while (atomParamsKeys.hasNext()) {
            String tkey = atomParamsKeys.next();
            String value = atomParamsJsonObj.optString(tkey);

            if (value != null) {
                sbUrl.append(tkey).append("=");
                try {
                    sbUrl.append(URLEncoder.encode(value, UTF_8));
                } catch (UnsupportedEncodingException ignore) {
                    sbUrl.append(value);
                    ignore.getMessage();
                }
                if (atomParamsKeys.hasNext()) {
                    sbUrl.append("&");
                }
            }
        }
        return sbUrl.toString();
    }


    /**
     * 构建url，为了不改变原始url内的参数排序，在原始url后面追加参数
     */
    public String buildUrl() {
        String originUrl = buildAtomParamsUrl();
        if (StringUtils.isEmpty(originUrl)) {
            return originUrl;
        }

        Iterator<String> keys = getIterator();
        if (keys == null || getMethod() != GET) {
            return originUrl;
        }
        JSONObject params = getJSONObject();
        Iterator<String> encodeKeysIterator = getIterator();
        StringBuilder sbUrl = new StringBuilder(originUrl);
        // A '&' is added only after a non-empty query that does not already end with '&'; a URL
        // ending in a bare '?' takes the first pair directly.
        if (!originUrl.contains("?")) {
            sbUrl.append("?");
        } else {
            try {
                URI uri = URI.create(originUrl);
                String query = uri.getQuery();
                String lastChar = originUrl.substring(originUrl.length() - 1,
                        originUrl.length());
                if (!StringUtils.isEmpty(query) && !lastChar.equals("&")) {
                    sbUrl.append("&");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        while (encodeKeysIterator.hasNext()) {
            String tkey = encodeKeysIterator.next();
            String value = params.optString(tkey);
            if (value != null) {
                sbUrl.append(tkey).append("=");
                try {
                    sbUrl.append(URLEncoder.encode(value, UTF_8));
                } catch (UnsupportedEncodingException ignore) {
                    sbUrl.append(value);
                    ignore.getMessage();
                }
                // A '&' goes only between pairs, so the loop itself leaves no trailing separator.
                if (encodeKeysIterator.hasNext()) {
                    sbUrl.append("&");
                }
            }
        }

        String urlString = sbUrl.toString();
        if (urlString.endsWith("&")) {
            urlString = urlString.substring(0, urlString.length() - 1);
        }

        return urlString;
    }

    /**
     * Translate mHttpParams to json string
     *
     * @return json string from mHttpParams
     */
    public String transParamsToJson() {
        // JSON text of the stored parameters, which toString also embeds.
        return mHttpParams.toJsonString();
    }

    public JSONObject transToJson() {
        return mHttpParams.toJson();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RequestParams{");
        sb.append("mMethod=").append(mMethod);
        sb.append(", mConnectTimeout=").append(mConnectTimeout);
        sb.append(", mUrl='").append(mUrl).append('\'');
        sb.append(", mEntityClass=").append(mEntityClass);
        sb.append(", mIsNeedCache=").append(mIsNeedCache);
        sb.append(", mCacheTime=").append(mCacheTime);
        sb.append(", mIsNeedAtomParams=").append(mIsNeedAtomParams);
        sb.append(", mHttpParams=").append(transParamsToJson());
        sb.append('}');
        return sb.toString();
    }
}
