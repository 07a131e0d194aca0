/*
 * Request body for the purchase-control report that Requester.purchaseControl sends to a URL
 * supplied by the caller. It carries the success flag, coin amount, saved account and game order
 * id on top of the base fields.
 */
package com.galveno.jldata.server;

import android.content.Context;

import com.jl.common.request.RequestParam;

public class PayUploadControlRequest extends BaseRequest {

    public PayUploadControlRequest(Context context, boolean isSuccess, int jlCoin, String account, String cpOrder) {
        super(context);
        // The boolean goes out as "1" for success and "0" otherwise.
        this.isSuccess = isSuccess ? "1" : "0";
        this.amount = jlCoin;
        this.account = account;
        this.cpOrderId = cpOrder;
        // order_id is always sent empty, and the game's order id goes under cp_order_id.
        this.orderId = "";
    }

    @RequestParam("is_success")
    public final String isSuccess;

    @RequestParam("dmoney")
    public final int amount;

    @RequestParam("account")
    public final String account;

    @RequestParam("cp_order_id")
    public final String cpOrderId;

    @RequestParam("order_id")
    public final String orderId;
}
