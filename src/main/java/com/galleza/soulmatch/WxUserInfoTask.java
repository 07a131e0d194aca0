/*
 * Fetches a user-info JSON document over HTTP in doInBackground, copies its fields into a
 * WxUserInfo, and reports the outcome to an optional listener in onPostExecute. The URL is the
 * first parameter. A failed request or malformed JSON yields null, which becomes onError; a parsed
 * object goes to onSuccess. Both callbacks carry the request code given at construction. The
 * listener is read only when results are delivered, so it must be set before the task completes.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.base.utils.concurrent.AsyncTask;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.bean.WxUserInfo;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxUserInfoTask extends AsyncTask<String, Integer, Object> {

  private RequestListener listener;
  private int requestCode;

  @Override
  public Object doInBackground(String... params) {
    return parseUserInfo(params);
  }

  public WxUserInfoTask(int requestCode) {
    this.requestCode = requestCode;
  }

  public void setOnRequestJsonListener(RequestListener listener) {
    this.listener = listener;
  }

  public Object parseUserInfo(String... params) {
    String url = params[0];
    String result = null;
    try {
      result = fetchUrl(url);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A thrown fetch leaves result null, so the task ends with null and the listener gets onError.
    if (result == null) {
      return null;
    }
    WxUserInfo info = null;
    try {
      JSONObject jsonObject = new JSONObject(result);
      WxUserInfo parsed = new WxUserInfo();
      // optString and optInt fill absent fields with an empty string and 0, so a reply holding
      // only errcode and errmsg still yields a non-null object and reaches onSuccess.
      parsed.errcode = jsonObject.optString("errcode");
      parsed.errmsg = jsonObject.optString("errmsg");
      parsed.openid = jsonObject.optString("openid");
      parsed.nickname = jsonObject.optString("nickname");
      parsed.sex = jsonObject.optInt("sex");
      parsed.province = jsonObject.optString("province");
      parsed.city = jsonObject.optString("city");
      parsed.country = jsonObject.optString("country");
      parsed.headimgurl = jsonObject.optString("headimgurl");
      ArrayList<String> privilege = null;
      // privilege stays null when the field is absent and becomes a list, possibly empty, when it
      // is present.
      if (jsonObject.has("privilege")) {
        JSONArray array = jsonObject.optJSONArray("privilege");
        privilege = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
          privilege.add(array.getString(i));
        }
      }
      parsed.privilege = privilege;
      parsed.unionid = jsonObject.optString("unionid");
      info = parsed;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return info;
  }

  @Override
  public void onPostExecute(Object o) {
    super.onPostExecute(o);
    if (o == null) {
      if (listener != null) {
        listener.onError(requestCode);
      }
    } else {
      if (listener != null) {
        listener.onSuccess(o, requestCode);
      }
    }
  }

  /**
   * Issues a blocking GET through the shared HttpSender client and returns the whole body as text,
   * whatever the HTTP status code.
   */
  @Deprecated private static String fetchUrl(String url) throws Exception {
    Request req =
        new Request.Builder().get().url(url)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("Connection", "close").build();
    return HttpSender.client()
        .newCall(req)
        .execute()
        .body()
        .string();
  }
}
