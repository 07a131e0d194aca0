/*
 * Static entry points for the reporting calls: activation, third-party login or registration,
 * valid registration, and purchase. Each call builds its request type and posts it asynchronously.
 * A successful login report stores the token in the static field and in DataPreference, and the
 * valid-registration and purchase reports later read it back, in memory first and then from
 * storage. So login must succeed once on this device before those two reports can be sent. A
 * successful purchase report chains into purchaseControl, which may retry on the main thread.
 */
package com.galveno.jldata.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galveno.jlcore.callback.MethodPasser;
import com.galveno.jldata.data.DataPreference;
import com.galveno.jldata.proxy.AccountGenerator;
import com.galveno.jldata.proxy.Urls;
import com.jl.common.event.EventsApi;
import com.jl.common.proxy.ErrorMessage;
import com.jl.common.proxy.Pair;
import com.jl.common.request.RequestApi;
import com.jl.common.request.RequestCallback;
import com.jl.common.tools.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class Requester {

    private static final String TAG = "DATA_JL";
    /**
     * 第三方登录上报成功后获得的Token，同时缓存到本地
     */
    public static String token;

    private Requester() {}

    /**
     * On success, the endpoints from the response replace the current Urls and are saved, and the
     * event flag both switches EventsApi and is stored for later runs.
     */
    public static void active(final Context context) {
        Logger.info(TAG, "开始进行激活上报");
        ActiveRequest request = new ActiveRequest(context);
        RequestApi.postAsync(context, Urls.ACTIVE, request, new RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                ActiveRespond respond = new ActiveRespond(json);
                Urls.update(respond);
                Urls.save(context);
                EventsApi.setEnable(respond.isEvent);
                DataPreference.saveEventFlag(context, respond.isEvent);
                Logger.info(TAG, "激活上报成功");
            }

            @Override
            public void onFailure(ErrorMessage message) {
                Logger.error(TAG, "激活上报失败, 原因: %s", message.toString());
            }
        }, true, true);
    }

    /**
     * Posts a bare activation body to whatever URL the caller gives, and returns at once when that
     * URL is empty.
     */
    public static void uploadActive(Context context, String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        ActiveRequest request = new ActiveRequest(context);
        // The callback is null, so the result of this post is neither handled nor logged here.
        RequestApi.postAsync(context, param, request, null, true, true);
    }

    /**
     * @param json 游戏角色信息
     * @param passer 回调
     */
    public static void register(Context context, JSONObject json, MethodPasser passer) {
        thirdLogin(context, json, "注册", passer);
    }

    /**
     * The action word is only used in log messages. A fresh account and password are generated for
     * every call and sent along with the role JSON as ext.
     */
    private static void thirdLogin(final Context context, JSONObject json, final String action,
                                          final MethodPasser passer) {
        Logger.info(TAG, "开始进行%s上报", action);
        AccountGenerator generator = new AccountGenerator();
        ThirdLoginRequest request = new ThirdLoginRequest(context,
                generator.account, generator.password, json.toString());

        RequestApi.postAsync(context, Urls.THIRD_LOGIN, request, new RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                Logger.info(TAG, "%s上报成功", action);
                ThirdLoginRespond respond = new ThirdLoginRespond(json);
                Requester.token = respond.token;
                DataPreference.saveToken(context, Requester.token);
                DataPreference.saveAccount(context, respond.account);
                // The callback fires only when the server marks the login as a registration
                // (is_reg "1"). A null callback is allowed here.
                if (passer != null && respond.isRegister) {
                    passer.onPass();
                }
            }

            @Override
            public void onFailure(ErrorMessage message) {
                Logger.error("JL_SDK_ERROR", "%s上报失败， 原因: %s", action, message.toString());
            }
        }, true, true);
    }

    /**
     * 完成一次有效注册上报。
     * 服务端判定为有效注册时，回调保存的用户id。
     */
    public static void complete(Context context, MethodPasser passer) {
        Logger.info(TAG, "开始有效注册上报");
        // The in-memory token wins. The stored one is used only when the static field is empty,
        // for example after the process restarts.
        String t;
        if(TextUtils.isEmpty(token)) {
            t = DataPreference.readToken(context);
        } else {
            t = token;
        }
        if (TextUtils.isEmpty(t)) {
            Logger.info(TAG, "有效注册上报失败，原因：尚未调起过登录接口");
            return;
        }
        CompleteRequest request = new CompleteRequest(context, t);
        RequestApi.postAsync(context, Urls.REAL_REGISTER, request, new RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                Logger.info(TAG, "有效注册上报成功");
                Logger.info("JL_SDK", "Real register request success, json: %s", json.toString());
                CompleteRespond respond = new CompleteRespond(json);
                // A valid registration reports the saved user id. A response that is not valid
                // produces no callback.
                if (respond.isReal) {
                    passer.onPass(DataPreference.readUserId(context));
                }
            }

            @Override
            public void onFailure(ErrorMessage message) {
                Logger.info(TAG, "有效注册上报失败, 原因: %s", message.toString());
            }
        }, true, true);
    }

    /**
     * 完成一次支付上报
     *
     * @param amount 支付金额
     * @param orderId 支付订单号
     * @param productId 商品id（可选）
     * @param productName 商品名称（可选）
     * @param cb 支付结果回调
     * @param uploadUrl 支付上报成功后的订单控制上报地址
     */
    public static void purchase(final Context context, final int amount, final String orderId,
                                String productId, String productName, final MethodPasser cb, String uploadUrl) {
        Logger.info(TAG, "开始进行支付上报");

        // The token comes from the same source as in complete. A missing token is also reported
        // through EventsApi as an api_fail event for the transfer-order URL.
        String t;
        if(TextUtils.isEmpty(token)) {
            t = DataPreference.readToken(context);
        } else {
            t = token;
        }
        if (TextUtils.isEmpty(t)) {
            Logger.info(TAG, "尚未获得登录信息，且从未登录过，支付上报失败");
            EventsApi.log("api_fail", new Pair("url", Urls.TRANSFER_ORDER),
                    new Pair("error", "No token"));
            return;
        }

        TransferOrderRequest request = new TransferOrderRequest(context, t, orderId, amount, productId, productName);
        final String url = uploadUrl;
        RequestApi.postAsync(context, Urls.TRANSFER_ORDER, request, new RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                Logger.info(TAG, "支付上报成功");
                // Starts purchaseControl with success true and 6 retries. That allows at most 7
                // control requests, about 60 seconds apart from first to last.
                purchaseControl(context, url, true, orderId, amount, cb, 6);
            }

            @Override
            public void onFailure(ErrorMessage message) {
                Logger.error(TAG, "支付上报失败, 原因: %s", message.toString());
            }
        }, true, true);
    }

    /**
     * @param callback 回调服务端返回的金额与是否成功；请求失败时回调原金额及1
     */
    public static void purchaseControl(final Context context, final String url, final boolean isSuccess, final String orderId,
                                        final int jlCoin, final MethodPasser callback, final int retry) {
        // With an empty control URL this returns without calling back, so the caller gets no
        // result.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String account = DataPreference.readAccount(context);
        if (TextUtils.isEmpty(account)) {
            Logger.error("JL_SDK_ERROR", "This should not happen, saved account is empty but purchase happen", new Throwable());
            // Without a saved account the callback still fires, with the original amount and
            // success 1.
            callback.onPass(jlCoin, 1);
            return;
        }
        PayUploadControlRequest request = new PayUploadControlRequest(context, isSuccess, jlCoin, account, orderId);
        RequestApi.postAsync(context, url, request, new RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                Logger.info("JINTERNAL", "Upload Purchase Control Success:%s", json.toString());
                try {
                    // getInt throws when any of the three keys is missing or not numeric. The
                    // catch only logs, so the callback is skipped in that case.
                    int isCallback = json.getInt("is_callback");
                    int money = json.getInt("dmoney");
                    int success = json.getInt("is_success");
                    // The server decides whether to call back. The reported amount and success
                    // come from the response, not from the request.
                    if (isCallback == 1) {
                        callback.onPass(money, success);
                    }
                } catch (JSONException e) {
                    Logger.warning("JINTERNAL", "", e);
                }
            }

            @Override
            public void onFailure(ErrorMessage message) {
                // 错误码1042时10秒后重试，重试次数用完或其他错误则直接回调
                if (retry > 0 && message.code == 1042) {
                    // The retry is posted to the main looper, so the request is rebuilt and sent
                    // again 10 seconds later with one retry fewer. For example, 6 allows six
                    // retries, and 0 goes straight to the fallback callback.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            purchaseControl(context, url, isSuccess, orderId, jlCoin, callback, retry - 1);
                        }
                    }, (long)10000);
                } else {
                    Logger.warning("JL_SDK_ERROR", "purchase control api request fail, will report to provider anyway");
                    callback.onPass(jlCoin, 1);
                }
            }
        });
    }
}
