package com.galleza.soulmatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.quavatro.ingkee.mechanism.config.InkeConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The common parameters ("atom") every request to the app's server carries, as query parameters
 * or headers: who is signed in (uid, sid), the build (cv, lc, cc) and the device (devi, aid,
 * oaid, ua, osversion, conn). init reads the build and device values, syncIdentity follows the
 * login state, and the values that change while the app runs are read again when the app is
 * ready and once the start permissions are granted.
 */
public class AtomManager {
    private static final AtomManager INSTANCE = new AtomManager();

    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private Context context;

    private AtomManager() {
    }

    public static AtomManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (params) {
            params.put("cv", nonNull(InkeConfig.getClientVersion()));
            params.put("lc", nonNull(InkeConfig.getLicenceId()));
            params.put("cc", nonNull(InkeConfig.getChannelCode()));
            params.put("ua", (Build.MANUFACTURER + Build.MODEL).replace(" ", ""));
            params.put("osversion", "android_" + Build.VERSION.SDK_INT);
            params.put("devi", deviceId());
            params.put("aid", androidId());
        }
        syncIdentity();
        refreshRuntimeValues();
    }

    /**
     * Brings the values that change while the app runs (the connection, the OAID once the MSA SDK
     * has answered) up to date before the session's requests go out.
     */
    public void sendRequest() {
        refreshRuntimeValues();
    }

    /**
     * Once the start permissions are granted the device values can be read in full.
     */
    public void onServiceConnected() {
        synchronized (params) {
            params.put("aid", androidId());
        }
        refreshRuntimeValues();
    }

    /**
     * uid and sid of the signed-in user; "0" and "" while nobody is.
     */
    public void syncIdentity() {
        UserManager user = UserManager.getInstance();
        boolean loggedIn = user.isLoggedIn();
        synchronized (params) {
            params.put("uid", loggedIn ? String.valueOf(user.getLoginUid()) : "0");
            params.put("sid", loggedIn ? nonNull(user.getSessionId()) : "");
        }
    }

    /**
     * The log id the server hands out for this device (LocationComponent asks for it); it goes out
     * as "logid".
     */
    public void updateLogId(String logId) {
        synchronized (params) {
            params.put("logid", nonNull(logId));
        }
    }

    /**
     * The id this install made for itself on its first run ("devi"); "" before init.
     */
    public String getDeviceId() {
        synchronized (params) {
            return nonNull(params.get("devi"));
        }
    }

    public String getOaid() {
        synchronized (params) {
            return nonNull(params.get("oaid"));
        }
    }

    /**
     * The MSA SDK's answer, or the one stored from an earlier run; blank values are not kept.
     */
    public void setOaid(String oaid) {
        if (TextUtils.isEmpty(oaid) || oaid.trim().isEmpty()) {
            return;
        }
        synchronized (params) {
            params.put("oaid", oaid);
        }
    }

    /**
     * A copy of the parameters, in a stable order.
     */
    public LinkedHashMap<String, String> buildHeaders() {
        synchronized (params) {
            return new LinkedHashMap<>(params);
        }
    }

    public Map<String, Object> getAtomParamsMap() {
        synchronized (params) {
            return new LinkedHashMap<String, Object>(params);
        }
    }

    /**
     * The parameters as a URL query ("uid=1&sid=..."), each name and value URL-encoded; "" before
     * init.
     */
    public String getAtomQuery() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : buildHeaders().entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return query.toString();
    }

    private void refreshRuntimeValues() {
        String oaid = AtomParams.OaidHelper.INSTANCE.getOaid(false);
        synchronized (params) {
            params.put("conn", connection());
            if (!TextUtils.isEmpty(oaid)) {
                params.put("oaid", oaid);
            } else if (!params.containsKey("oaid")) {
                params.put("oaid", "");
            }
        }
    }

    /**
     * A random id made on the first run and kept.
     */
    private String deviceId() {
        PreferenceStore.StringStore store = PreferenceStore.stringStore("atom_devi", "");
        String devi = store.getValue();
        if (TextUtils.isEmpty(devi)) {
            devi = UUID.randomUUID().toString().replace("-", "");
            store.setValue(devi);
        }
        return devi;
    }

    @SuppressLint("HardwareIds")
    private String androidId() {
        if (context == null) {
            return "";
        }
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * "wifi", "mobile", or "" without a connection.
     */
    @SuppressWarnings("deprecation")
    private String connection() {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
