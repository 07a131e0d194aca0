/*
 * Request body for the purchase report, sent by Requester.purchase to the transfer-order endpoint.
 * It carries the login token, the game order id, the amount, optional product details and a
 * server-time timestamp.
 */
package com.galveno.jldata.server;

import android.content.Context;
import android.text.TextUtils;

import com.jl.common.request.RequestParam;
import com.jl.common.tools.TimeUtils;

public class TransferOrderRequest extends BaseRequest {

    public TransferOrderRequest(Context context, String token, String orderId, int amount, String productId, String productName) {
        super(context);
        this.token = token;
        this.orderId = orderId;
        this.amount = amount;
        // A null or empty product id or name is sent as an empty string, so these parameters are
        // never null.
        this.productId = TextUtils.isEmpty(productId) ? "" : productId;
        this.productName = TextUtils.isEmpty(productName) ? "" : productName;
    }

    @RequestParam("token")
    public String token;

    @RequestParam("cp_order_id")
    public String orderId;

    @RequestParam("amt")
    public int amount;

    @RequestParam("product_id")
    public String productId;

    @RequestParam("product_name")
    public String productName;

    /**
     * This initializer runs after super(context) returns and before the constructor body. The
     * value is server time in seconds, and parseInt throws NumberFormatException if that string is
     * not a plain integer.
     */
    @RequestParam("order_time")
    public int time = Integer.parseInt(TimeUtils.getServerTimeInSeconds());
}
