/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the Alipay app pays an order that the
 * server signed). No registry serves the SDK and no payment is made here: pay answers as the SDK
 * does for an order that was not paid (resultStatus 4000), in the SDK's result string form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks until the payment flow ends, like the SDK; call it off the main thread.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
