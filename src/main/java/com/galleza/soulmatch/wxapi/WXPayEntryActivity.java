/*
 * Receives the WeChat pay result, shows a toast and reports the outcome to a single static
 * listener, then finishes on any response. Callers set listener before starting a payment;
 * onDestroy clears it, so it must be set again before the next payment.
 */
package com.galleza.soulmatch.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.soulmatch.ToastHelper;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public static interface PayResultListener {
        void onPayResult(int code, String message);
    }

    /**
     * Public and static so a caller can set it without holding a reference to the activity.
     */
    public static PayResultListener listener;

    private static void notifyListener(int code, String message) {
        if (listener == null) {
            return;
        }
        listener.onPayResult(code, message);
    }

    private IWXAPI wxApi;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here drops the caller's listener, so any result arriving after destruction is
        // ignored by notifyListener.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WXAccount.getAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Non-pay responses skip reporting but still reach finish below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: { // 成功
                    ToastHelper.showDelayed("充值成功");
                    notifyListener(0, "微信充值成功");
                }
                break;
                case BaseResp.ErrCode.ERR_USER_CANCEL: { // 取消
                    ToastHelper.showDelayed("用户取消充值");
                    notifyListener(-2, "微信充值用户取消");
                }
                break;
                // Any code other than success or cancel reports -1 and embeds the raw values;
                // errCode -1 with a null errStr gives err=-1, msg=null.
                default: { // 其他错误
                    ToastHelper.showDelayed("充值失败");
                    notifyListener(-1, "微信充值失败(err=" + resp.errCode + ", msg=" + resp.errStr + ")");
                }
                break;
            }
        }
        finish();
    }
}
