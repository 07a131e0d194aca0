/*
 * Keeps the SDK's endpoint URLs in mutable static fields, which start from built-in defaults.
 * update takes the endpoints from an active response, falls back to the defaults for empty
 * entries, and passes the event and exception URLs on to EventsApi. save and read persist four of
 * these URLs in a private preferences file, so they survive a restart.
 */
package com.galveno.jldata.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.galveno.jldata.server.ActiveRespond;
import com.jl.common.event.EventsApi;

/**
 * 用来保存在sdk_active返回的各个接口地址
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class Urls {
    private Urls() {

    }

    /**
     * Base hosts for the API and the log endpoints.
     */
    private static String DOMAIN = "https://super-api.sample-sdk.example";
    private static String DOMAIN_LOG = "https://event.sample-sdk.example";
    /**
     * SP_URLS names the preferences file; the following SP_ constants are keys inside it.
     */
    private static String SP_URLS = "jl_data_urls";
    private static String SP_EVENT = "jl_data_url_event";
    private static String SP_EXCEPTION = "jl_data_exception";
    private static String SP_THIRD_LOGIN = "jl_data_third_login";
    private static String SP_TRANSFER_ORDER = "jl_data_transfer_order";

    /**
     * Private defaults that update and read fall back to; the event and exception defaults point
     * to the same path.
     */
    private static String EVENT_URL = DOMAIN_LOG + "/v1/log/event";
    private static String EXCEPTION_URL = DOMAIN_LOG + "/v1/log/event";
    private static String THIRD_LOGIN_URL = DOMAIN + "/v1/login/third_part_login";
    private static String TRANSFER_ORDER_URL = DOMAIN + "/v1/transfer/order";
    private static String REAL_REGISTER_URL = DOMAIN + "/v1/login/real_reg";

    /**
     * update and read never change these three, so they keep their built-in values.
     */
    public static String PAY_UPLOAD = DOMAIN + "/v1/channel/channelName/payCallbackCheck";
    public static String ACTIVE = DOMAIN + "/v1/active/sdk_active";
    public static String ACTIVE_UPLOAD = DOMAIN + "/v1/channel/channelName/activeCallback";
    public static String EVENT = EVENT_URL;
    public static String EXCEPTION = EXCEPTION_URL;
    public static String THIRD_LOGIN = THIRD_LOGIN_URL;
    public static String TRANSFER_ORDER = TRANSFER_ORDER_URL;
    public static String REAL_REGISTER = REAL_REGISTER_URL;

    /**
     * Every field is reassigned, so an empty value in a later response resets that URL to its
     * default instead of keeping an earlier server value.
     */
    public static void update(@NonNull ActiveRespond respond) {
        if (!TextUtils.isEmpty(respond.apiEvent)) {
            EVENT = respond.apiEvent;
        } else {
            EVENT = EVENT_URL;
        }
        // EventsApi is told right after each choice, so event reporting uses the new endpoint
        // without waiting for save.
        EventsApi.setEventUrl(EVENT);

        if (!TextUtils.isEmpty(respond.apiException)) {
            EXCEPTION = respond.apiException;
        } else {
            EXCEPTION = EXCEPTION_URL;
        }
        EventsApi.setExceptionUrl(EXCEPTION);

        if (!TextUtils.isEmpty(respond.apiThirdLogin)) {
            THIRD_LOGIN = respond.apiThirdLogin;
        } else {
            THIRD_LOGIN = THIRD_LOGIN_URL;
        }

        if (!TextUtils.isEmpty(respond.apiTransferOrder)) {
            TRANSFER_ORDER = respond.apiTransferOrder;
        } else {
            TRANSFER_ORDER = TRANSFER_ORDER_URL;
        }

        if (!TextUtils.isEmpty(respond.realRegister)) {
            REAL_REGISTER = respond.realRegister;
        } else {
            REAL_REGISTER = REAL_REGISTER_URL;
        }
    }

    /**
     * REAL_REGISTER is not written here, so after a restart it comes back only through update.
     */
    public static void save(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_URLS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_EVENT, EVENT);
        editor.putString(SP_EXCEPTION, EXCEPTION);
        editor.putString(SP_THIRD_LOGIN, THIRD_LOGIN);
        editor.putString(SP_TRANSFER_ORDER, TRANSFER_ORDER);
        editor.apply();
    }

    /**
     * Missing keys give the built-in defaults. Unlike update, read does not pass the restored URLs
     * to EventsApi.
     */
    public static void read(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_URLS, Context.MODE_PRIVATE);
        EVENT = sp.getString(SP_EVENT, EVENT_URL);
        EXCEPTION = sp.getString(SP_EXCEPTION, EXCEPTION_URL);
        THIRD_LOGIN = sp.getString(SP_THIRD_LOGIN, THIRD_LOGIN_URL);
        TRANSFER_ORDER = sp.getString(SP_TRANSFER_ORDER, TRANSFER_ORDER_URL);
    }
}
