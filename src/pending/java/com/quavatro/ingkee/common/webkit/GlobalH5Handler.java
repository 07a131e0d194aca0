/*
 * Registers app-wide handlers that any H5 page can call: reporting a fixed JS version, returning
 * the atom info as key-value pairs, showing a toast, signing urls, debug tracing, and reading and
 * writing local preferences. register gets the H5 service once and wraps each registration in its
 * own try, so one failing registration does not stop the rest. Two static methods push messages
 * the other way, from native code to the page, and only log the page's reply. Callback errors are
 * logged and not rethrown, so a failing call gets no reply.
 */
package com.quavatro.ingkee.common.webkit;

import android.net.Uri;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.StringUtils;
import com.quavatro.ingkee.common.util.Md5Utils;
import com.quavatro.ingkee.h5container.api.InKeH5Service;
import com.quavatro.ingkee.h5container.api.InKeH5Service.InKeJsNativeRespCallback;
import com.quavatro.ingkee.h5container.api.InKeH5Service.InKeJsResponseCallback;
import com.quavatro.ingkee.h5container.api.InKeH5Service.InKeNativeJsRespCallback;
import com.quavatro.ingkee.h5container.api.InKeService;
import com.quavatro.ingkee.h5container.impl.InKeJsApiManager;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.mechanism.http.CommonParams;
import com.quavatro.ingkee.mechanism.preference.LocalPrefs;

import org.json.JSONObject;

/**
 * provide global h5 handlers.
 */
public class GlobalH5Handler {

    /**
     * Marker that a url must be signed; JSEncryptUrl signs only urls that contain it.
     */
    private static final String WEB_SECRET_PARAM = "n_e=1";
    public static final String TAG = GlobalH5Handler.class.getSimpleName();

    /**
     * register global h5 handlers.
     */
    public static void register() {

        // This call sits outside any try, so a failure here aborts register before any handler is
        // bound.
        final InKeH5Service service = InKeService.getInstance().getInKeH5Service();

        // js version
        try {
            service.registerGlobalH5Handler("JSGetVersion", new InKeJsNativeRespCallback() {

                @Override
                public void response(Object jsonObject, InKeJsResponseCallback inKeJsResponseCallback) {
                    try {
                        // The value is a constant rather than read from the build, so pages always
                        // see this value.
                        String jsVersion = "1.0.6";
                        JSONObject obj = new JSONObject();
                        obj.put("jsVersion", jsVersion);
                        inKeJsResponseCallback.callback(obj);
                    } catch (Throwable e) {
                        AppLog.errorWithThrowable(e, "");
                    }
                }
            });
        } catch (Throwable e) {
            AppLog.errorWithThrowable(e, "");
        }

        // atom info
        try {
            service.registerGlobalH5Handler("JSGetAtomInfo", new InKeJsNativeRespCallback() {

                @Override
                public void response(Object jsonObject, InKeJsResponseCallback inKeJsResponseCallback) {
                    if (AppConfig.DEBUG) {
                        AppLog.debug("devuserJSGetAtomInfo");
                    }
                    try {
                        JSONObject obj = new JSONObject();
                        // The atom info is a query-style string turned into JSON here: a=1&b=2
                        // gives {"a":"1","b":"2"}, with every value kept as a string.
                        String atomInfo = CommonParams.getInstance().getAtomInfo();
                        String[] infoList = atomInfo.split("&");
                        for (String item : infoList) {
                            // split drops trailing empty parts, so b= yields just b and v stays
                            // empty. For k=x=y, only x is kept as the value.
                            String[] itemItem = item.split("=");
                            String k = itemItem[0];
                            String v = "";
                            if (itemItem.length > 1) {
                                v = itemItem[1];
                            }
                            obj.put(k, v);
                        }
                        inKeJsResponseCallback.callback(obj);
                        if (AppConfig.DEBUG) {
                            AppLog.debugWithTag("devuserJSGetAtomInfo", obj.toString());
                        }
                    } catch (Throwable e) {
                        AppLog.errorWithThrowable(e, "");
                    }
                }
            });
        } catch (Throwable e) {
            AppLog.errorWithThrowable(e, "");
        }

        //NativeShowToast
        try {
            service.registerGlobalH5Handler("NativeShowToast", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object jsonObject, InKeJsResponseCallback inKeJsResponseCallback) {
                    try {
                        String msg = ((JSONObject) jsonObject).getString("msg");
                        // Needs a msg string in the payload; nothing is replied to the page.
                        ToastHelper.showDelayed(msg);
                    } catch (Throwable e) {
                        AppLog.errorWithThrowable(e, "");
                    }
                }
            });
        } catch (Throwable e) {
            AppLog.errorWithThrowable(e, "");
        }

        //JSEncryptUrl
        try {
            service.registerGlobalH5Handler("JSEncryptUrl", new InKeJsNativeRespCallback() {

                @Override
                public void response(Object jsonObject, InKeJsResponseCallback inKeJsResponseCallback) {
                    try {

                        // A payload without url throws, is logged, and leaves the page without a
                        // reply.
                        String url = ((JSONObject) jsonObject).getString("url");
                        if (AppConfig.DEBUG) {
                            AppLog.debug("url:" + url);
                        }
                        // Empty urls, and urls without the marker, are returned to the page
                        // unchanged.
                        if (!StringUtils.isEmpty(url) && url.contains(WEB_SECRET_PARAM)) {
                            url = encryptUrl(url);
                        }
                        if (AppConfig.DEBUG) {
                            AppLog.debug("encrypt url:" + url);
                        }

                        JSONObject obj = new JSONObject();
                        obj.put("url", url);
                        inKeJsResponseCallback.callback(obj);
                    } catch (Throwable e) {
                        AppLog.errorWithThrowable(e, "");
                    }
                }
            });
        } catch (Throwable e) {
            AppLog.errorWithThrowable(e, "");
        }

        //JSTrace
        try {
            service.registerGlobalH5Handler("JSTrace", new InKeJsNativeRespCallback() {

                @Override
                public void response(Object jsonObject, InKeJsResponseCallback inKeJsResponseCallback) {
                    try {

                        // The message is only logged in debug builds; release builds ignore it,
                        // and no reply is ever sent.
                        String msg = ((JSONObject) jsonObject).getString("msg");
                        if (AppConfig.DEBUG) {
                            AppLog.debug(msg);
                        }
                    } catch (Throwable e) {
                        AppLog.errorWithThrowable(e, "");
                    }
                }
            });
        } catch (Throwable e) {
            AppLog.errorWithThrowable(e, "");
        }

        //JSGetStoreKey
        try {
            service.registerGlobalH5Handler("JSGetStoreKey", new InKeJsNativeRespCallback() {

                @Override
                public void response(Object jsonObject, InKeJsResponseCallback inKeJsResponseCallback) {
                    try {

                        JSONObject obj = new JSONObject();
                        String keyOrigin = ((JSONObject) jsonObject).getString("key");
                        // A missing key yields null, which JSONObject.put treats as removing the
                        // entry, so the reply then holds only key.
                        String value = LocalPrefs.getInstance().getString(keyOrigin, null);
                        obj.put("key", keyOrigin);
                        obj.put("value", value);
                        inKeJsResponseCallback.callback(obj);
                    } catch (Throwable e) {
                        AppLog.errorWithThrowable(e, "");
                    }

                }
            });
        } catch (Throwable e) {
            AppLog.errorWithThrowable(e, "");
        }

        //JSNeedStoreKey
        try {
            service.registerGlobalH5Handler("JSNeedStoreKey", new InKeJsNativeRespCallback() {

                @Override
                public void response(Object jsonObject, InKeJsResponseCallback inKeJsResponseCallback) {
                    try {
                        String key = ((JSONObject) jsonObject).getString("key");
                        String value = ((JSONObject) jsonObject).getString("value");
                        // Both key and value must be present strings. The value is saved at once,
                        // and the page gets an empty object as acknowledgement.
                        LocalPrefs.getInstance().putString(key, value);
                        LocalPrefs.getInstance().save();
                        inKeJsResponseCallback.callback(new JSONObject());
                    } catch (Throwable e) {
                        AppLog.errorWithThrowable(e, "");
                    }
                }
            });
        } catch (Throwable e) {
            AppLog.errorWithThrowable(e, "");
        }
    }

    /**
     * Forwards data to the page's NativeSocketMsg listener; a non-null reply is only written to
     * the debug log.
     */
    public static void sendNativeSocketMsg(Object data) {
        InKeJsApiManager.getInstance().sendMessageToJs("NativeSocketMsg", data, new InKeNativeJsRespCallback() {
            @Override
            public void response(Object data) {
                if (data != null) {
                    AppLog.debug(data.toString());
                }
            }
        });
    }

    /**
     * Follows the same pattern as sendNativeSocketMsg, for the NativeTurntableRotation listener.
     */
    public static void turnTableRotation(Object data) {
        InKeJsApiManager.getInstance().sendMessageToJs("NativeTurntableRotation", data, new InKeNativeJsRespCallback() {
            @Override
            public void response(Object data) {
                if (data != null) {
                    AppLog.debug(data.toString());
                }
            }
        });
    }

    /**
     * Appends a signature to the url. Twenty random digits form s_rc, and s_sg is the MD5 of the
     * hashed key followed by the sid, uid and devi query values and s_rc.
     */
    private static String encryptUrl(String url) {
        String strRand = "";
        // Each digit is 0 to 9, so s_rc is always 20 characters long and may start with 0.
        for (int s = 0; s < 20; s++) {
            strRand += ((int) (Math.random() * 10));
        }
        String key = "YOUR_URL_SIGN_KEY";
        // An absent query parameter comes back null and is joined into the signed string as the
        // text null.
        String sid = Uri.parse(url).getQueryParameter("sid");
        String uid = Uri.parse(url).getQueryParameter("uid");
        String devi = Uri.parse(url).getQueryParameter("devi");
        String s_rc = strRand;
        // The key is hashed first, and only its hash enters the signed string.
        String _key = Md5Utils.md5(key);
        String rs = Md5Utils.md5(_key + sid + uid + devi + s_rc);
        // The pairs are joined with & after the existing text, so they follow the url's own query.
        return new StringBuilder(url).append("&s_sg=").append(rs).append("&s_rc=").append(s_rc).toString();
    }
}
