package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel;

/**
 * Every method has an empty body, so none of these calls changes the holder or reads its argument.
 */
public final class WebActivityHelper {
    public static void clearHolder(WebJsListener holder) {}
    public static void bindDate(WebJsListener holder, WxEmpowerModel date) {}
    public static void bindLoginModel(WebJsListener holder, InkeJsLoginModel m) {}
    public static void bindAttachedView(WebJsListener holder, RedPocketImageModel view) {}
    public static void bindCapturedView(WebJsListener holder, JsShareInfoModel view) {}
    public static void bindViewPosition(WebJsListener holder, LivePreInfoModel at) {}
    public static void bindMeasureSpec(WebJsListener holder, TopTitleModel spec) {}
}
