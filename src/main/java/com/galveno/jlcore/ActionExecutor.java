/*
 * Drives the SDK's reporting flow through one ProviderAction. init prepares device ids, logging
 * and the provider, and active waits for the OAID before reporting activation. register and
 * complete report the user's login and registration, purchase reports a payment and forwards its
 * outcome, and foreground repeats active and register once their stored times have passed. Each
 * step logs an event through EventsApi, and results from Requester come back through MethodPasser
 * callbacks that then feed the provider. The user id and the registration and activation times
 * live in DataPreference, which ties register, purchase, complete and foreground together.
 */
package com.galveno.jlcore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.galveno.jlcore.callback.MethodPasser;
import com.galveno.jldata.data.DataPreference;
import com.galveno.jldata.proxy.IdKeeper;
import com.galveno.jldata.proxy.Urls;
import com.galveno.jldata.server.Requester;
import com.galveno.providers.ProviderManager;
import com.jl.common.event.EventsApi;
import com.jl.common.proxy.Pair;
import com.jl.common.tools.Logger;
import com.jl.common.tools.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ActionExecutor {

    /**
     * Created once in the constructor as a ProviderManager. The anonymous callbacks reach it
     * through the enclosing instance.
     */
    private ProviderAction provider;

    public ActionExecutor() {
        provider = new ProviderManager();
    }

    public void init(final Application application) {
        //Common Initialization
        IdKeeper keeper = IdKeeper.INSTANCE;
        // IdKeeper must be initialized first, since the logger switch and provider.debug below
        // both read its debug flag.
        keeper.init(application.getApplicationContext());

        Logger.setLogEnable(keeper.debug);

        //run sdk initialization for 2nd providers
        provider.initOAID(application);
        provider.debug(keeper.debug);
        provider.feedInit(application.getApplicationContext());
        EventsApi.log("init");

        if (keeper.isStolen()) {
            EventsApi.log("stolen", new Pair<String, String>("gid", keeper.gid),
                    new Pair<String, String>("configure_gid", keeper.configuredGid));
        }
    }

    public void active(final Activity context) {
        EventsApi.log("active");
        // The feed and upload steps run only when obtainOAID invokes this passer, after the OAID
        // is stored. saveActive below does not wait for it.
        MethodPasser initPasser = new MethodPasser() {
            @Override
            public void onPass(Object... objects) {
                EventsApi.log("feed_active");
                ActionExecutor.this.provider.feedActive();

                Requester.active(context);
                Requester.uploadActive(context, ActionExecutor.this.provider.getUploadUrl(Urls.ACTIVE_UPLOAD));
            }
        };

        provider.obtainOAID(context, initPasser);

        DataPreference.saveActive(context);
    }

    public void register(final Context context, String userId, final boolean isComplete) {

        provider.feedLogin("data", userId, true);

        MethodPasser passer = new MethodPasser() {
            @Override
            public void onPass(Object... objects) {
                // complete runs only after the server answers the register request, and only when
                // isComplete is true. foreground passes false, so its daily re-register does not
                // repeat completion.
                if (isComplete) complete(context);
            }
        };

        EventsApi.log("login", new Pair<String, String>("user_id", userId));
        try {
            JSONObject json = new JSONObject().put("openid", userId);
            Requester.register(context, json, passer);
        } catch (JSONException e) {
            Logger.error("JL_SDK_ERROR", "JLData register exception", e);
        }

        // The user id is saved even when building the request fails, because this line sits
        // outside the try.
        DataPreference.saveUserId(context, userId);
    }

    public void purchase(final Context context, final int amount, final String orderId, final String currency, final String productName) {
        EventsApi.log("pay", new Pair<String, String>("amount", String.valueOf(amount)), new Pair<String, String>("order_id", orderId));

        final String url = provider.getUploadUrl(Urls.PAY_UPLOAD);

        MethodPasser passer = new MethodPasser() {
            @Override
            public void onPass(Object... objects) {
                // Requester must pass at least two int values, the amount and a state. A state of
                // 1 counts as success and any other value as failure.
                int payAmount = (int) objects[0];
                int state = (int) objects[1];

                boolean isSuccess = state == 1;
                EventsApi.log("feed_pay", new Pair<String, String>("provider", provider.getProviderName()),
                        new Pair<String, String>("success", String.valueOf(isSuccess)),
                        new Pair<String, String>("amount", String.valueOf(payAmount)),
                        new Pair<String, String>("product", productName));
                // The user id is read when the callback runs, so it is whatever register last
                // saved.
                provider.feedPurchase(isSuccess, payAmount, DataPreference.readUserId(context), orderId, productName);

            }
        };
        Requester.purchase(context, amount, orderId, currency, productName, passer, url);
    }


    public void complete(final Context context) {
        EventsApi.log("complete", new Pair<String, String>("user_id", DataPreference.readUserId(context)));
        MethodPasser complete = new MethodPasser() {
            @Override
            public void onPass(Object... objects) {
                // The first callback value must be the String id, which is then reported as the
                // registration.
                String id = (String) objects[0];
                EventsApi.log("feed_reg", new Pair<String, String>("provider", provider.getProviderName()),
                        new Pair<String, String>("userid", id));
                provider.feedRegister("data", id, true);
            }
        };
        Requester.complete(context, complete);
    }

    public void foreground(final Activity context) {
        Logger.info("JINTERNAL", "Apps from backend back to foreground in %s", context.getLocalClassName());

        String userId = DataPreference.readUserId(context);
        // Without a saved user id, neither daily check runs.
        if (TextUtils.isEmpty(userId)) return;

        long regTime = DataPreference.readRegTime(context);
        long activeTime = DataPreference.readActiveTime(context);

        long current = TimeUtils.getLongServerTimeInSeconds();

        // A stored time of 0 skips the check. The two checks are independent, so one call can
        // repeat both active and register. Each compares the server time in seconds against
        // TimeUtils.getEndDayTime of the stored time.
        if (activeTime != 0L && current >= TimeUtils.getEndDayTime(activeTime)) {
            Logger.info("JINTERNAL", "Calling active in foreground action since one day passed");
            active(context);
        }

        if (regTime != 0L && current >= TimeUtils.getEndDayTime(regTime)) {
            Logger.info("JINTERNAL", "Calling register in foreground action since one day passed");
            register(context, userId, false);
        }

    }

    public void onCreate(Activity activity) {
        EventsApi.log("create");
        provider.onCreate(activity);
    }

    public void onResume(Activity activity) {
        EventsApi.log("resume");
        provider.onResume(activity);
    }

    public void onPaused(Activity activity) {
        EventsApi.log("pause");
        provider.onPause(activity);
    }

    public void onStop(Activity activity) {
        EventsApi.log("stop");
        provider.onStop(activity);
    }

    public void onStart(Activity activity) {
        EventsApi.log("start");
        provider.onStart(activity);
    }

    public void onDestroy(Activity activity) {
        EventsApi.log("destroy");
        provider.onDestroy(activity);
    }

    /**
     * Unlike the other lifecycle forwards, this one logs no event.
     */
    public void onSaveInstance(Activity activity, Bundle outState) {
        provider.onSaveInstance(activity, outState);
    }
}
