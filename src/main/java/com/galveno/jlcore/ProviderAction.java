/*
 * Base for one provider integration. The lifecycle hooks and several feed methods do nothing by
 * default, while init, activation, registration, the provider name and the debug switch must be
 * supplied by each subclass. It also starts the OAID library, fetches the OAID and builds
 * per-provider upload URLs.
 */
package com.galveno.jlcore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.bun.miitmdid.core.JLibrary;
import com.galveno.jlcore.callback.MethodPasser;
import com.galveno.jlcore.proxy.SupplementIdsInfo;
import com.jl.common.tools.DeviceUtils;
import com.jl.common.tools.Logger;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class ProviderAction {

    protected void onSaveInstance(Activity activity, Bundle outState) {

    }

    protected void onStart(Activity activity) {

    }

    protected void onResume(Activity activity) {

    }

    protected void onStop(Activity activity) {

    }

    protected void onPause(Activity activity) {

    }

    protected void onDestroy(Activity activity) {

    }

    protected void onCreate(Activity activity) {

    }

    protected abstract void feedInit(Context context);

    protected abstract void feedActive();

    protected abstract void feedRegister(String channel, String data, boolean success);

    protected void feedLogin(String channel, String data, boolean success) {

    }

    protected void feedCustom(String event, HashMap<String, String> params) {

    }

    protected void feedPurchase(boolean isSuccess, int amount, String id, String order, String product) {

    }

    protected abstract String getProviderName();

    protected abstract void debug(boolean logEnable);

    protected void initOAID(Context context) {
        // Any exception from the OAID library is logged and swallowed, so SDK init goes on.
        try {
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            Logger.warning("JINTERNAL", "mtit oaid sdk init exception", e);
        }
    }

    protected void obtainOAID(Context context, final MethodPasser initPasser) {
        SupplementIds.IdsCallback callback = new SupplementIds.IdsCallback() {
            @Override
            public void onIdsCallback(SupplementIdsInfo supplementIdsInfo) {
                // The OAID is stored before initPasser runs, so work in the passer can already use
                // it. If this callback never fires, the passer never runs.
                DeviceUtils.setOAID(supplementIdsInfo.oaid);
                initPasser.onPass();
            }
        };
        SupplementIds ids = new SupplementIds(callback);
        ids.executeObtainIds(context);
    }

    protected String getUploadUrl(String baseUrl) {
        // Each occurrence of channelName becomes the lowercased provider name, so a/channelName/b
        // with the name Foo gives a/foo/b. Null or empty input gives an empty string, and
        // getProviderName must not return null.
        return TextUtils.isEmpty(baseUrl)
                ? ""
                : baseUrl.replace("channelName", getProviderName().toLowerCase());
    }
}
