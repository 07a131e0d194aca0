/*
 * Static no-op counterparts of seven WebJsListener actions: each takes the listener and, except
 * followAnchor, that action's model, and leaves both untouched.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel;

/**
 * Holds only static methods and keeps no state, so calls need no instance and may come in any
 * order.
 */
public final class WebJsListenerDefaults {
    public static void followAnchor(WebJsListener holder) {}
    public static void setWXEmpowerModel(WebJsListener holder, WxEmpowerModel model) {}
    public static void jsLogin(WebJsListener holder, InkeJsLoginModel model) {}
    public static void setShareRedPocketImageInfo(WebJsListener holder, RedPocketImageModel model) {}
    public static void setShareInfo(WebJsListener holder, JsShareInfoModel model) {}
    public static void updateLivePreInfo(WebJsListener holder, LivePreInfoModel model) {}
    public static void setTopTitle(WebJsListener holder, TopTitleModel model) {}
}
