/*
 * Receives push-token registrations and pass-through push messages from several push channels, and
 * hands valid messages to the app's dispatcher. Tokens either unregister or register the device
 * with the server over HTTP, or start up the device-specific push SDKs. Messages are parsed off
 * the calling thread, filtered, tracked as arrived, then deduplicated by task id and type on an IO
 * thread before being dispatched on the main thread. Errors in either message pipeline are
 * reported to Bugly rather than thrown to the caller.
 */
package com.galleza.soulmatch;

import android.app.Application;
import android.text.TextUtils;

import com.galleza.soulmatch.business.push.hpush.HMSPushReceiver;
import com.galleza.soulmatch.business.push.jpush.JPushCoreReceiver;
import com.galleza.soulmatch.business.push.mpush.MiPushCoreReceiver;
import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.galleza.soulmatch.business.push.register.Meta;
import com.galleza.soulmatch.business.push.register.RegisterPushParams;
import com.galleza.soulmatch.business.push.register.UnRegisterPushParams;
import com.galleza.soulmatch.business.push.vpush.VivoPushCoreReceiver;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.response.HttpResult;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PassThroughPushCenter {
    // push channel id -> display name
    static final Map<String,String> channelNames = MapPairs.toMap(
             MapPairs.create("2", "极光")
            ,MapPairs.create("3", "长链接")
            ,MapPairs.create("4", "长链接sync")
            ,MapPairs.create("6", "极光")
            ,MapPairs.create("8", "华为")
            ,MapPairs.create("5", "小米")
            ,MapPairs.create("9", "OPPO")
            ,MapPairs.create("10", "VIVO")
    );


    /**
     * Channel 0 acts as a control signal: an empty or "0" token unregisters push on the server,
     * and any other token starts the per-vendor SDKs. A nonzero channel carries a real token for
     * that channel, which is sent to the server.
     */
    public static void onReceiverToken(String data,int channel){
        AppLog.debug("PassThroughPushCenter.onReceiverToken():type=" + channel + ", token=" + data);
        if(channel==0) {
            if (TextUtils.isEmpty(data) || data.equals(String.valueOf(0))) {
                final UnRegisterPushParams params = new UnRegisterPushParams();
                // The subscriber is built with a message naming the channel, so for channel 0 it
                // reads "取消推送0失败".
                HttpSender.request(params, new HttpResult<>(BaseModel.class), null, (byte) 0)
                        .subscribe(new DefaultSubscriber("取消推送" + channel + "失败"));
            } else {
                //去初始化其他push
                Application app = GlobalContext.getApplication();
                //极光
                JPushCoreReceiver.initialize(app);
                //小米
                if (MiPushCoreReceiver.isActive(app)) {
                    // JPush is always initialized, but each vendor SDK is registered only when its
                    // own check passes on this device.
                    MiPushCoreReceiver.register(app);
                }
                //华为
                if (HMSPushReceiver.isHmsSupported(app)) {
                    HMSPushReceiver.register(app);
                }
                //VIVO
                if (VivoPushCoreReceiver.isActive(app)) {
                    VivoPushCoreReceiver.register(app);
                }
                if (OppoPushHelper.isActive(app)) {
                    OppoPushHelper.init(app);
                }
            };
        }else{
            // Tokens arriving while logged out are not sent and are not kept for a later retry
            // here.
            if (UserManager.getInstance().isLoggedIn()) {
                final RegisterPushParams params = new RegisterPushParams();
                // The request carries exactly one (channel, token) pair, so each channel registers
                // separately.
                params.getMeta().add(new Meta(channel, data));
                AppLog.debug("PassThroughPushCenter.onPushRegister():" + JsonUtils.toJson(params));
                HttpSender.request(params, new HttpResult<>(BaseModel.class), null, (byte) 0)
                        .subscribe(new DefaultSubscriber("注册推送"+channel+"失败"));
            }
        }
    }

    public static void onPushMessage(final String json, final String from) {
        if (StringUtils.isEmpty(json)) {
            AppLog.verbose("推送内容为空 json:%s, from: %s", json, new Object[]{from});
            return;
        }
        // Because observeOn comes before map, parsing, filtering and tracking run on a computation
        // thread, not the caller's thread.
        Observable.just(json)
                .observeOn(Schedulers.computation())
                .doOnError(throwable ->
                        CrashReport.postCatchedException(new Exception("解析推送消息错误", throwable))
                )
                .map(s -> parseModel(from, s))
                .filter(com.galleza.soulmatch.PassThroughPushCenter::isValidModel)
                .doOnNext(pushModel -> {
                    // Tracking failures are swallowed so a tracking error cannot stop the message
                    // from being dispatched.
                    try {
                        PushTracker.trackArrive(pushModel, from, "1");

                    } catch (Exception e) {
                    }
                })
                .subscribe(com.galleza.soulmatch.PassThroughPushCenter::dispatchModel,
                        throwable ->
                                CrashReport.postCatchedException(new Exception("解析推送消息错误", throwable))
                );
    }

    /**
     * The first argument is the source tag passed to onPushMessage, stored as push_channel; a null
     * parse result passes through and is dropped by isValidModel.
     */
    static PushModel parseModel(String s, String json) {
        PushModel model = JsonUtils.fromJson(json, PushModel.class);

        if (model != null) {
            model.push_channel = s;
        }
        return model;
    }

    /**
     * A model with a null or empty type is treated as unusable and never dispatched.
     */
    static Boolean isValidModel(PushModel model) {
        return model != null && !TextUtils.isEmpty(model.type);
    }

    public static void dispatchModel(PushModel message) {
        // The dedup key is taskid concatenated with type, for example taskid "42" and type "7"
        // give "427"; a null taskid becomes "null7". The file check runs on an IO thread, and
        // dispatch then moves to the main thread.
        Observable.just(message)
                .subscribeOn(Schedulers.io())
                .doOnError(throwable ->
                        CrashReport.postCatchedException(new Exception("分发推送消息错误", throwable))
                )
                .filter(pushModel -> pushModel != null && !PushTaskDeduplicator.isDuplicate(pushModel.taskid + pushModel.type))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pushModel -> {
                    try {
                        // Dispatcher exceptions are ignored, so one bad message does not reach the
                        // error handler or Bugly.
                        PushDispatcher.getInstance().dispatch(pushModel);
                    } catch (Exception ignored) {

                    }
                }, throwable -> CrashReport.postCatchedException(new Exception("分发推送消息错误", throwable))
                );
    }


}
