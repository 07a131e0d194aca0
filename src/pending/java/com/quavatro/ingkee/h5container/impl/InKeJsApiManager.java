/*
 * Routes messages between native code and web pages hosted by up to two bridge clients, one for an
 * activity and one for a dialog. Native handlers are kept in two maps keyed by action name, normal
 * and global, and the global map takes precedence over the normal one. When a client registers,
 * the current contents of both maps are copied onto it as bridge handlers. Outgoing messages go to
 * every client that is currently set, and every reply is routed through one shared callback field.
 * Action names are accepted only if they equal the string value of a field declared in
 * InKeJsApiContants.
 */
package com.quavatro.ingkee.h5container.impl;

import android.text.TextUtils;

import com.quavatro.ingkee.h5container.api.InKeH5Service.InKeJsNativeRespCallback;
import com.quavatro.ingkee.h5container.api.InKeH5Service.InKeJsResponseCallback;
import com.quavatro.ingkee.h5container.api.InKeH5Service.InKeNativeJsRespCallback;
import com.quavatro.ingkee.h5container.api.InKeJsApiContants;
import com.quavatro.ingkee.h5container.api.InKeJsException;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InKeJsApiManager {

    private final String TAG = InKeJsApiManager.class.getSimpleName();

    /**
     * Normal handlers, keyed by action. The registration methods keep an action out of this map
     * whenever it is in mGlobalJsCallbacks. Because ConcurrentHashMap rejects null values, passing
     * a null callback to a register method throws NullPointerException.
     */
    private ConcurrentHashMap<String, InKeJsNativeRespCallback> mJsCallbacks = new ConcurrentHashMap<>();
    /**
     * Global handlers, keyed by action. releaseAllHandlers leaves them in place, so each later
     * client registration still receives them.
     */
    private ConcurrentHashMap<String, InKeJsNativeRespCallback> mGlobalJsCallbacks = new ConcurrentHashMap<>();

    /**
     * The activity and dialog clients can both be set at once, and each send method targets both
     * of them when they are non-null.
     */
    private WVJBWebViewClient mActivityWebViewClient;
    private WVJBWebViewClient mDialogWebViewClient;
    /**
     * Holds the reply callback for the most recent send. It is shared by every send call and by
     * both clients, and it is cleared after the first reply is delivered.
     */
    private InKeNativeJsRespCallback iInKeNativeJsRespCallback;


    //****************************单例******************************
    private static volatile InKeJsApiManager sInstance;
    private InKeJsApiManager() {
    }

    /**
     * Uses double-checked locking on the volatile field, so only the first caller pays for the
     * lock and other threads see a fully constructed instance.
     */
    public static InKeJsApiManager getInstance() {
        if (sInstance == null) {
            synchronized (InKeJsApiManager.class) {
                if (sInstance == null) {
                    sInstance = new InKeJsApiManager();
                }
            }
        }
        return sInstance;
    }
    //****************************单例******************************

    /**
     * activity中的webviewclient进行注册
     */
    public void activityRegisterH5Handler(WVJBWebViewClient client) {
        if (client == null) {
            return;
        }

        // Replaces any earlier activity client. Handlers that were already registered on the
        // earlier client are not removed from it.
        mActivityWebViewClient = client;

        //注入全局注册的JS回调
        for (Map.Entry<String, InKeJsNativeRespCallback> entry : mGlobalJsCallbacks.entrySet()) {
            final String action = entry.getKey();
            final InKeJsNativeRespCallback inKeJsNativeRespCallback = entry.getValue();

            // Global handlers are registered before normal ones. An action cannot be in both maps
            // through the register methods, so neither loop overrides the other.
            mActivityWebViewClient.registerHandler(action, new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object object, InKeJsResponseCallback inKeJsResponseCallback) {
                    if (inKeJsNativeRespCallback != null) {
                        inKeJsNativeRespCallback.response(object, inKeJsResponseCallback);
                    }
                }
            });
        }

        //注入普通的JS回调
        for (Map.Entry<String, InKeJsNativeRespCallback> entry : mJsCallbacks.entrySet()) {
            final String action = entry.getKey();
            final InKeJsNativeRespCallback inKeJsNativeRespCallback = entry.getValue();

            mActivityWebViewClient.registerHandler(action, new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object object, InKeJsResponseCallback inKeJsResponseCallback) {
                    if (inKeJsNativeRespCallback != null) {
                        inKeJsNativeRespCallback.response(object, inKeJsResponseCallback);
                    }
                }
            });
        }
    }

    /**
     * Only drops the reference. Handlers stay on the client itself, but later sends skip it.
     */
    public void releaseActivityWebviewClient() {
        if (mActivityWebViewClient != null) {
            mActivityWebViewClient = null;
        }
    }

    /**
     * dialog中的webviewclient进行注册
     */
    public void dialogRegisterH5Handler(WVJBWebViewClient client) {
        if (client == null) {
            return;
        }

        // Mirrors activityRegisterH5Handler for the dialog client, copying the global map and then
        // the normal map onto it.
        mDialogWebViewClient = client;

        //注入全局注册的JS回调
        for (Map.Entry<String, InKeJsNativeRespCallback> entry : mGlobalJsCallbacks.entrySet()) {
            final String action = entry.getKey();
            final InKeJsNativeRespCallback inKeJsNativeRespCallback = entry.getValue();

            mDialogWebViewClient.registerHandler(action, new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object object, InKeJsResponseCallback inKeJsResponseCallback) {
                    if (inKeJsNativeRespCallback != null) {
                        inKeJsNativeRespCallback.response(object, inKeJsResponseCallback);
                    }
                }
            });
        }

        //注入普通的Js回调
        for (Map.Entry<String, InKeJsNativeRespCallback> entry : mJsCallbacks.entrySet()) {
            final String action = entry.getKey();
            final InKeJsNativeRespCallback inKeJsNativeRespCallback = entry.getValue();

            mDialogWebViewClient.registerHandler(action, new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object object, InKeJsResponseCallback inKeJsResponseCallback) {
                    if (inKeJsNativeRespCallback != null) {
                        inKeJsNativeRespCallback.response(object, inKeJsResponseCallback);
                    }
                }
            });
        }
    }

    public void releaseDialogWebviewClient() {
        if (mDialogWebViewClient != null) {
            mDialogWebViewClient = null;
        }
    }

    /**
     * Clears only the normal map. Clients that were registered earlier keep the handlers they were
     * given.
     */
    public void releaseAllHandlers() {
        if (mJsCallbacks != null) {
            for (String action : mJsCallbacks.keySet()) {
                mJsCallbacks.remove(action);
            }
            mJsCallbacks.clear();
        }
    }




    /**
     * 注册H5 JS回调
     */
    public void registerH5Handler(String action, final InKeJsNativeRespCallback callback) throws InKeJsException {
        // A null or unknown action fails here with InKeJsException, before any map lookup could
        // throw on a null key.
        if (!testParam(action)) {
            throw new InKeJsException("action : " + action + " not in InKeJsApiContants.java!");
        }

        //检测是否已经注册了全局的handler
        if (mGlobalJsCallbacks.containsKey(action)) {
            throw new InKeJsException("action : " + action + " has already registed global, can not override!");
        } else if (mJsCallbacks.containsKey(action)) { //检测是已经注册了
            mJsCallbacks.remove(action);
            mJsCallbacks.put(action, callback);
            // The exception is thrown after the replacement, so a caller that catches it still has
            // the new callback stored.
            throw new InKeJsException("action : " + action + " has already registed, override the last one!");
        } else {
            mJsCallbacks.put(action, callback);
        }
    }

    /**
     * 注册全局的H5 JS回调
     */
    public void registerGlobalH5Handler(String action, final InKeJsNativeRespCallback callback) throws InKeJsException {
        if (!testParam(action)) {
            throw new InKeJsException("action : " + action + " not in InKeJsApiContants.java!");
        }

        //检测是否普通注册了handler，有的话需要先移除
        if (mJsCallbacks.containsKey(action)) {
            mJsCallbacks.remove(action);
            mGlobalJsCallbacks.put(action, callback);
            throw new InKeJsException("action : " + action + " has been replaced by global handler!");
        } else if (mGlobalJsCallbacks.containsKey(action)) {  //检测是已经注册了
            mGlobalJsCallbacks.remove(action);
            mGlobalJsCallbacks.put(action, callback);
            // As in registerH5Handler, the new callback is stored before the exception is thrown.
            throw new InKeJsException("action : " + action + " has already registed, override the last one!");
        } else {
            mGlobalJsCallbacks.put(action, callback);
        }
    }


    /**
     * 移除JS回调
     */
    public void unRegisterH5Handler(String action) throws InKeJsException {
        // ConcurrentHashMap.containsKey throws NullPointerException for a null action, so null
        // never reaches the InKeJsException branch.
        if (!mJsCallbacks.containsKey(action)) {
            throw new InKeJsException("action has not register!");
        } else {
            mJsCallbacks.remove(action);
        }
    }

    /**
     * 移除全局的JS回调
     */
    public void unRegisterGlobalH5Handler(String action) throws InKeJsException {
        // Removal only affects the map. Clients that already received this handler keep it until
        // they are registered again.
        if (!mGlobalJsCallbacks.containsKey(action)) {
            throw new InKeJsException("action has not register!");
        } else {
            mGlobalJsCallbacks.remove(action);
        }
    }





    //********************************************JS方法*****************************************************
    /**
     * 给Js发消息
     */
    public void senMessageToJs(Object object) {
        // Sends the same object to each client that is set. When neither client is set, nothing is
        // sent and nothing reports it.
        if (mActivityWebViewClient != null) {
            mActivityWebViewClient.send(object);
        }
        if (mDialogWebViewClient != null) {
            mDialogWebViewClient.send(object);
        }
    }

    /**
     * 发消息给JS，并且JS有返回的回调
     */
    public void sendMessageToJs(Object object, InKeNativeJsRespCallback callback) {
        if (mActivityWebViewClient != null) {
            // Overwrites any callback still waiting from an earlier send, so only the newest
            // callback can receive a reply.
            iInKeNativeJsRespCallback = callback;
            mActivityWebViewClient.send(object, new InKeJsResponseCallback() {

                @Override
                public void callback(Object o) {
                    // The first reply delivers the callback and then nulls the field. Any later
                    // reply, such as the second client's reply or a late reply to an older send,
                    // is dropped.
                    if (iInKeNativeJsRespCallback != null) {
                        iInKeNativeJsRespCallback.response(o);
                        iInKeNativeJsRespCallback = null;
                    }
                }
            });
        }

        if (mDialogWebViewClient != null) {
            // When both clients are set, both sends share this one callback, so only whichever
            // client answers first is delivered.
            iInKeNativeJsRespCallback = callback;
            mDialogWebViewClient.send(object, new InKeJsResponseCallback() {

                @Override
                public void callback(Object o) {
                    if (iInKeNativeJsRespCallback != null) {
                        iInKeNativeJsRespCallback.response(o);
                        iInKeNativeJsRespCallback = null;
                    }
                }
            });
        }
    }

    /**
     * Works like the two-argument overload but invokes the page-side handler named by api. It has
     * the same shared-callback rule, so a call made before the previous reply arrives replaces
     * that reply's callback.
     */
    public void sendMessageToJs(String api, Object object, InKeNativeJsRespCallback callback) {
        if (mActivityWebViewClient != null) {
            iInKeNativeJsRespCallback = callback;
            mActivityWebViewClient.callHandler(api, object, new InKeJsResponseCallback() {

                @Override
                public void callback(Object o) {
                    if (iInKeNativeJsRespCallback != null) {
                        iInKeNativeJsRespCallback.response(o);
                        iInKeNativeJsRespCallback = null;
                    }
                }
            });
        }

        if (mDialogWebViewClient != null) {
            iInKeNativeJsRespCallback = callback;
            mDialogWebViewClient.callHandler(api, object, new InKeJsResponseCallback() {

                @Override
                public void callback(Object o) {
                    if (iInKeNativeJsRespCallback != null) {
                        iInKeNativeJsRespCallback.response(o);
                        iInKeNativeJsRespCallback = null;
                    }
                }
            });
        }
    }
    //********************************************JS方法*****************************************************





    //******************************************各种辅助方法*****************************************************

    /**
     * 测试action
     */
    private boolean testParam(String action) {
        // Reads every declared field of the constants class. get(null) is used, which suits the
        // static fields it is called on.
        Field[] fields = InKeJsApiContants.class.getDeclaredFields();
        for (int i = 0;i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            try {
                // String.valueOf turns each field value into text for comparison. TextUtils.equals
                // accepts a null action and returns false for it.
                if (TextUtils.equals(action, String.valueOf(field.get(null)))) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and skipped, and the scan continues with
                // the next field.
                e.printStackTrace();
            }
        }

        return false;
    }
    //******************************************各种辅助方法*****************************************************
}
