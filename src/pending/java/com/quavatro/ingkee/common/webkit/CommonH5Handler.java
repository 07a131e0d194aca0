/*
 * Registers native handlers that web pages in the H5 container can call by name: opening a url in
 * a new full-screen H5 activity, starting a payment, and leaving the room. Each register method
 * looks up the H5 service and binds one callback under one handler name, so it must run before a
 * page calls that name. The payment handlers start the pay flow, send a first-recharge track event
 * and answer the page with result true. Errors inside a callback are logged and not rethrown.
 */
package com.quavatro.ingkee.common.webkit;

import android.content.Context;
import android.util.Log;

import com.quavatro.ingkee.h5container.api.InKeH5ActivityParams;
import com.quavatro.ingkee.h5container.api.InKeH5Service;
import com.quavatro.ingkee.h5container.api.InKeH5Service.InKeJsNativeRespCallback;
import com.quavatro.ingkee.h5container.api.InKeH5Service.InKeJsResponseCallback;
import com.quavatro.ingkee.h5container.api.InKeJsException;
import com.quavatro.ingkee.h5container.api.InKeService;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.mechanism.servicecenter.ServiceCenter;
import com.quavatro.ingkee.mechanism.servicecenter.pay.PayService;
import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackPayFirstRecharge;

import org.json.JSONObject;

public class CommonH5Handler {

    public static final String TAG = CommonH5Handler.class.getSimpleName();

    /**
     * The context is captured by the callback and reused each time the page asks to open a url.
     */
    public static void registerOpenPageHandler(final Context context) {
        try {
            final InKeH5Service service = InKeService.getInstance().getInKeH5Service();
            service.registerH5Handler("JSOpenNewFullWindow", new InKeJsNativeRespCallback() {

                @Override
                public void response(Object jsonObject, InKeJsResponseCallback inKeJsResponseCallback) {
                    try {
                        // The payload must be a JSONObject with a string url. A missing key or
                        // another payload type throws, is only logged, and no reply is sent.
                        String url = ((JSONObject) jsonObject).getString("url");
                        InKeH5ActivityParams params = new InKeH5ActivityParams();
                        params.setUrl(url);
                        service.startInKeH5Activity(context, params);
                    } catch (Throwable e) {
                        AppLog.errorWithThrowable(e, "");
                    }
                }
            });
        } catch (Throwable e) {
            AppLog.errorWithThrowable(e, "");
        }

    }

    public static void registerOpenPayHandler(final Context context) {

        try {
            final InKeH5Service service = InKeService.getInstance().getInKeH5Service();
            service.registerH5Handler("JSNeedPay", new InKeJsNativeRespCallback() {

                @Override
                public void response(Object jsonObject, InKeJsResponseCallback inKeJsResponseCallback) {
                    try {
                        String payType = ((JSONObject) jsonObject).getString("payType");
                        // Payment starts before tracking and the reply, so a failure in startPay
                        // skips both the track event and the result reply.
                        ServiceCenter.getService(PayService.class).startPay(context, payType, "no_money");
                        TrackPayFirstRecharge TPfr = new TrackPayFirstRecharge();
                        TPfr.enter = payType;
                        TPfr.stage = "pub";
                        Trackers.getInstance().sendTrackData(TPfr);
                        JSONObject obj = new JSONObject();
                        obj.put("result", true);
                        inKeJsResponseCallback.callback(obj);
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
     * Binds the same JSNeedPay behaviour as registerOpenPayHandler. At registration only
     * InKeJsException is caught, so other exceptions from getting or using the service reach the
     * caller.
     */
    public static void registerJsNeedPay(final Context context) {

        try {
            final InKeH5Service service = InKeService.getInstance().getInKeH5Service();
            service.registerH5Handler("JSNeedPay", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object jsonObject, InKeJsResponseCallback inKeJsResponseCallback) {
                    try {
                        String payType = ((JSONObject) jsonObject).getString("payType");
                        ServiceCenter.getService(PayService.class)
                                .startPay(context, payType, "no_money");
                        TrackPayFirstRecharge TPfr = new TrackPayFirstRecharge();
                        TPfr.enter = payType;
                        TPfr.stage = "pub";
                        Trackers.getInstance().sendTrackData(TPfr);
                        JSONObject obj = new JSONObject();
                        obj.put("result", true);
                        inKeJsResponseCallback.callback(obj);
                    } catch (Throwable e) {
                        AppLog.errorWithThrowable(e, "");
                    }
                }
            });
        } catch (InKeJsException e) {
        }

    }

    /**
     * Implemented by the caller to react when a page asks to leave the room.
     */
    public interface OnJSLeaveRoomCalled {
        void onJSLeaveRoomCalled();
    }

    /**
     * A null listener is allowed: the handler is still registered and does nothing when called.
     * This handler never replies to the page.
     */
    public static void registerJsLeaveRoom(final OnJSLeaveRoomCalled onJSLeaveRoomCalled) {

        try {
            final InKeH5Service service = InKeService.getInstance().getInKeH5Service();
            service.registerH5Handler("JSLeaveRoom", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object jsonObject, InKeJsResponseCallback inKeJsResponseCallback) {
                    try {
                        if (onJSLeaveRoomCalled != null) {
                            onJSLeaveRoomCalled.onJSLeaveRoomCalled();
                        }
                    } catch (Throwable e) {
                        // Listener failures go to the Android log rather than to AppLog.
                        Log.e(TAG, "", e);
                    }
                }
            });
        } catch (InKeJsException e) {
        }

    }
}
