package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel;

/**
 * Every method has an empty body, so none of these calls changes the holder or reads its argument.
 */
public final class onDetachedFromRecyclerView {
    public static void clearHolder(onCreateViewHolder holder) {}
    public static void bindDate(onCreateViewHolder holder, isMeasurementUpToDate date) {}
    public static void bindLoginModel(onCreateViewHolder holder, InkeJsLoginModel m) {}
    public static void bindAttachedView(onCreateViewHolder holder, attachView view) {}
    public static void bindCapturedView(onCreateViewHolder holder, addView view) {}
    public static void bindViewPosition(onCreateViewHolder holder, detachAndScrapViewAt at) {}
    public static void bindMeasureSpec(onCreateViewHolder holder, getChildMeasureSpec spec) {}
}
