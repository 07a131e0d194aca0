/*
 * Runs a blocking HTTP GET off the main thread, parses the JSON body into an AccessTokenBean and
 * reports the outcome to a RequestListener. The id given to the constructor is passed back with
 * every callback, so one listener can tell requests apart. A failed request and a body that is not
 * valid JSON both end as null, which becomes onError; any parsed bean becomes onSuccess, even when
 * it carries an errcode.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.base.utils.concurrent.AsyncTask;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.bean.AccessTokenBean;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络GET请求，解析返回的access token
 */

public class AccessTokenTask extends AsyncTask<String, Integer, Object> {
    private int requestId;
    private RequestListener listener;

    @Override
    public Object doInBackground(String... params) {
        return executeRequest(params);
    }

    public AccessTokenTask(int msgId) {
        this.requestId = msgId;
    }

    public void setOnRequestJsonListener(RequestListener listener) {
        this.listener = listener;
    }

    // 执行网络请求并解析结果，结果随后交给onPostExecute
    public Object executeRequest(String... arg0) {

        // Only the first argument is read as the URL; calling with no arguments throws here.
        String url = arg0[0];
        String result = null;
        try {
            // Any network or I/O exception is swallowed, leaving result null so the caller sees
            // onError.
            result = httpGet(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {

            return null;

        } else {
            // 直接返回解析后的
            AccessTokenBean accessTokenBean = null;
            try {
                // If the body is not JSON this throws before the bean is created, so null is
                // returned instead of a half-filled bean.
                JSONObject object = new JSONObject(result);

                accessTokenBean = new AccessTokenBean();

                // The opt getters never throw: an absent key yields an empty string, or 0 for
                // expires_in.
                accessTokenBean.errcode = object.optString("errcode");
                accessTokenBean.errmsg = object.optString("errmsg");
                accessTokenBean.access_token = object.optString("access_token");
                accessTokenBean.expires_in = object.optLong("expires_in");
                accessTokenBean.refresh_token = object.optString("refresh_token");
                accessTokenBean.openid = object.optString("openid");
                accessTokenBean.scope = object.optString("scope");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return accessTokenBean;
        }

    }

    @Override
    public void onPostExecute(Object object) {

        super.onPostExecute(object);

        if (null == object) {// object是executeRequest返回的,请求结果为null时返回的也是null
            if (null != listener) {
                listener.onError(requestId);
            }
        } else {
            if (null != listener) {
                listener.onSuccess(object, requestId);
            }
        }
    }

    @Deprecated
    private static String httpGet(String url) throws Exception {
        Request request = new Request.Builder().get()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Connection", "close")
                .build();
        // execute() blocks the calling thread, so this must only run from doInBackground.
        Response response = HttpSender.client().newCall(request).execute();
        return response.body().string();
    }
}
