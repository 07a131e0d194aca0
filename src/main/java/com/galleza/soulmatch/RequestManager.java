package com.galleza.soulmatch;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.ingkee.mechanism.http.HttpParams;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.util.HashMap;

/**
 * 功能：请求管理器
 * 每个请求都需要包含有公共的参数信息，这里不需要每个请求都包含，否则每个请求都有相似的重复代码块
 */
public class RequestManager {
    /**
     * Holder class: the instance is created on the first getInstance() call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final RequestManager instance = new RequestManager();
    }

    private final ParamsCore core;
    private final int retryLimit = 8;
    /**
     * <p>
     * the callback id, appended to the params as "cb"
     * </p>
     */
    private String callbackId = "";
    /**
     * <p>
     * flag to indicate the context object is ready for the core
     * </p>
     */
    private volatile boolean contextReady = false;
    /**
     * <p>
     * flag to indicate the sequence that unified request of the api of start was ready or not<br/>
     * </p>
     */
    private volatile boolean requested = false;
    public static RequestManager getInstance() {
        return InstanceHolder.instance;
    }

    private RequestManager() {
        this.core = ParamsCore.getInstance();
    }

    /**
     * init the core
     *
     * @param context application context
     */
    public void init(Context context) {
        synchronized (RequestManager.this) {
            contextReady = true;
            core.init(context);
        }
    }

    public void sendRequest() {
        // Intrinsic locks are reentrant, so the nested init() and refreshCore() calls, which lock
        // this same object, do not block.
        synchronized (RequestManager.this) {
            System.currentTimeMillis();
            if (!contextReady) {
                init(GlobalContext.getAppContext());
            }
            // Must be set before refreshCore(), which calls sendRequest() again while requested is
            // false; moving it later would recurse without end.
            this.requested = true;
            // The uid is passed as text, e.g. uid 123 becomes "123".
            core.newBuilder().licenceId(InkeConfig.getLicenceId()).clientVersion(InkeConfig.getClientVersion()).channelCode(InkeConfig.getChannelCode())
                    .identity(getVersionCode() + "", getLoginToken()).appId(BuildConstants.APP_ID).sdkVersion(SDKToolkit.Version())
                    .userAgent(getUserAgent()).deviceId(AtomManager.getInstance().getDeviceId()).product(BuildConstants.PRODUCT)
                    .buildNumber(String.valueOf(BuildConstants.BUILD_NUMBER)).protocolVersion("8").apply();
            // callbackId stays empty until this line runs; getAuthString and the build methods
            // call sendRequest() first under the same lock, so their "cb" carries this value.
            callbackId = InkeConfig.getCyclicbarrier();
            this.refreshCore();
            System.currentTimeMillis();
        }

    }

    /**
     * <p>
     * sync the user agent to the params
     * </p>
     */
    public void syncSession() {
        System.currentTimeMillis();
        if (!requested) {
            sendRequest();
        }
        core.newBuilder().userAgent(getUserAgent()).apply();
    }

    /**
     * <p>
     * sync the userid,token to params map if they changed
     * </p>
     */
    public void syncIdentity() {
        System.currentTimeMillis();
        if (!requested) {
            sendRequest();
        }
        final String uid = "" + getVersionCode();
        final String token = getLoginToken();
        // Applies identity only when uid or token differs from the stored state, so unchanged
        // values are not re-applied.
        if (!uid.equals(core.getState().getUid()) || !token.equals(core.getState().getToken())) {
            core.newBuilder().identity(uid, token).apply();
        }

    }

    /**
     * <p>sync a new source to the params; empty sources are ignored</p>
     */
    public void setSource(String source) {
        // Checked before sendRequest(), so an empty source never triggers the first request.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        System.currentTimeMillis();
        if (!requested) {
            sendRequest();
        }
        core.newBuilder().source(source).apply();
    }

    public String getSource() {
        if (!requested) {
            sendRequest();
        }
        return core.getState().getSource();
    }

    public void setDeviceId(String deviceId) {
        System.currentTimeMillis();
        if (!requested) {
            sendRequest();
        }
        core.newBuilder().deviceId(deviceId).apply();
    }

    protected void refreshCore() {
        synchronized (RequestManager.this) {
            System.currentTimeMillis();
            if (!requested) {
                sendRequest();
            }
            core.refresh();
        }

    }

    /**
     * get the user authorize string of all params and values,
     * with the callback id appended at the last
     *
     * @return the string pair<k,v>
     */
    public String getAuthString() {
        synchronized (RequestManager.this) {
            if (!requested) {
                sendRequest();
            }
            // e.g. an auth string "a=1" with callbackId "x" gives "a=1&cb=x".
            return core.getState().getAuthString().concat("&cb=" + this.callbackId);
        }
    }


    /**
     * get the user authorize params, with the callback id appended at the last
     *
     * @return the request params
     */
    public HttpParams buildParams() {
        HttpParams httpParams;
        synchronized (RequestManager.this) {
            if (!requested) {
                sendRequest();
            }
            httpParams = core.getState().getHttpParams();
            httpParams.put("cb", this.callbackId);
        }
        return httpParams;
    }

    /**
     * get the user authorize params, with the callback id appended at the last
     *
     * @return hashmap structure of the request params
     */
    public HashMap<String, String> buildMap() {
        HashMap<String, String> paramsMap;
        synchronized (RequestManager.this) {
            if (!requested) {
                sendRequest();
            }
            // The cast needs getParamsMap() to return a HashMap at runtime, or it throws
            // ClassCastException. "cb" is put into the map that the state returns.
            paramsMap = (HashMap<String, String>) core.getState().getParamsMap();
            paramsMap.put("cb", this.callbackId);
        }
        return paramsMap;
    }

    /**
     * get the user authorize params, with the callback id appended at the last
     *
     * @return hashmap structure of the request params
     */
    public HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers;
        synchronized (RequestManager.this) {
            if (!requested) {
                sendRequest();
            }
            // Same contents as buildMap().
            headers = (HashMap<String, String>) core.getState().getParamsMap();
            headers.put("cb", this.callbackId);
        }
        return headers;
    }

    private int getVersionCode() {
        return UserManager.getInstance().getLoginUid();
    }

    private String getLoginToken() {
        return UserManager.getInstance().getToken();
    }

    private String getUserAgent() {
        return ShuzilmManager.getInstance().resolveSmid();
    }
}
