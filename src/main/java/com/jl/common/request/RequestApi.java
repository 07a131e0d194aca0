/*
 * Static entry points for GET and POST calls, each handing NetworkUtils the parameters built by
 * RequestTools and a shared NetworkCallback adapter. The adapter parses the response as JSON,
 * treats a body code of 1000 as success, optionally AES-decrypts the data field, and reports
 * through success or fail, which log an analytics event before invoking the RequestCallback.
 * Overloads default to encrypted responses and non-urgent scheduling.
 */
package com.jl.common.request;

import android.content.Context;
import android.text.TextUtils;

import com.jl.common.consent.ToolsConsent;
import com.jl.common.encrypt.EncryptApi;
import com.jl.common.event.EventsApi;
import com.jl.common.interfaces.NetworkCallback;
import com.jl.common.proxy.ErrorMessage;
import com.jl.common.proxy.Pair;
import com.jl.common.tools.Logger;
import com.jl.common.tools.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestApi {

    /**
     * Sync variants return NetworkUtils' result directly and, unlike the async ones, log no
     * api_call event; encrypt defaults to true.
     */
    public static boolean post(Context context, String url, RequestTools requestTools, RequestCallback callback) {
        return post(context, url, requestTools, callback, true);
    }

    public static boolean post(Context context, String url, RequestTools requestTools, RequestCallback callback, boolean encrypt) {
        return NetworkUtils.post(url, requestTools == null ? null : requestTools.toPostParam(context), getRequestCallback(context, url, callback, encrypt));
    }

    public static void postAsync(Context context, String url, RequestTools requestTools, RequestCallback callback) {
        postAsync(context, url, requestTools, callback, true);
    }

    public static void postAsync(Context context, String url, RequestTools requestTools, RequestCallback callback, boolean encrypt) {
        postAsync(context, url, requestTools, callback, encrypt, false);
    }

    /**
     * Logs api_call before queuing; urgent is passed to NetworkUtils unchanged, and the outcome
     * arrives later through the callback.
     */
    public static void postAsync(Context context, String url, RequestTools requestTools, RequestCallback callback, boolean encrypt, boolean urgent) {
        EventsApi.log("api_call", new Pair("url", url));
        NetworkUtils.postAsync(url, requestTools == null ? null : requestTools.toPostParam(context), getRequestCallback(context, url, callback, encrypt), urgent);
    }

    public static boolean get(Context context, String url, RequestTools requestTools, RequestCallback callback) {
        return get(context, url, requestTools, callback, true);
    }

    public static boolean get(Context context, String url, RequestTools requestTools, RequestCallback callback, boolean encrypt) {
        return NetworkUtils.get(url, requestTools == null ? null : requestTools.toGetParam(context), getRequestCallback(context, url, callback, encrypt));
    }

    public static void getAsync(Context context, String url, RequestTools requestTools, RequestCallback callback) {
        getAsync(context, url, requestTools, callback, true);
    }

    public static void getAsync(Context context, String url, RequestTools requestTools, RequestCallback callback, boolean encrypt) {
        getAsync(context, url, requestTools, callback, encrypt, false);
    }

    public static void getAsync(Context context, String url, RequestTools requestTools, RequestCallback callback, boolean encrypt, boolean urgent) {
        EventsApi.log("api_call", new Pair("url", url));
        NetworkUtils.getAsync(url, requestTools == null ? null : requestTools.toGetParam(context), getRequestCallback(context, url, callback, encrypt), urgent);
    }


    /**
     * Captures context, url, callback and encrypt so every response path logs against the url and
     * reaches the same caller.
     */
    private static NetworkCallback getRequestCallback(Context context, String url, RequestCallback callback, boolean encrypt) {
        return new NetworkCallback() {
            @Override
            public void onSuccess(int responseCode, byte[] resultData) {
                // The body is decoded with the charset in ToolsConsent.UTF_8; a body that is not
                // JSON lands in the catch below.
                String result = new String(resultData, ToolsConsent.UTF_8);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when code is absent or not numeric, so such responses go to
                    // fail with code 0 and the msg field, or an empty string.
                    int code = jsonObject.optInt("code");
                    if (code == 1000) {
                        JSONObject dataObject;
                        if (encrypt) {
                            String data = EncryptApi.aesDecrypt(context, jsonObject.optString("data"));
                            // An empty decryption result is reported as success with an empty
                            // object, not as a failure.
                            if (TextUtils.isEmpty(data)) {
                                success(new JSONObject(), url, callback);
                                return;
                            }
                            dataObject = new JSONObject(data);
                        } else {
                            // optString gives an empty string when data is missing, and parsing
                            // that throws JSONException, so an unencrypted success without data
                            // ends in fail.
                            dataObject = new JSONObject(jsonObject.optString("data"));
                        }
                        success(dataObject, url, callback);
                        return;
                    }
                    fail(new ErrorMessage(code, jsonObject.optString("msg")), url, callback);
                } catch (JSONException e) {
                    Logger.error("JL_SDK_EXCEPTION", "Request api %s respond is not Json", url, e);
                    // The transport's responseCode is reported here instead of the body code,
                    // since the body could not be read.
                    fail(new ErrorMessage(responseCode, e.getMessage()), url, callback);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                fail(new ErrorMessage(errorCode, errorMessage), url, callback);
            }
        };
    }

    /**
     * Logs api_suc with the url even when callback is null; the callback is optional.
     */
    private static void success(JSONObject result, String url, RequestCallback callback) {
        EventsApi.log("api_suc", new Pair("url", url));
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * The api_fail event carries the ErrorMessage's toString, so code, message, exception and data
     * are all logged.
     */
    private static void fail(ErrorMessage errorMessage, String url, RequestCallback callback) {
        EventsApi.log("api_fail", new Pair("url", url), new Pair("error", errorMessage.toString()));
        if (callback != null) {
            callback.onFailure(errorMessage);
        }
    }

}
