/*
 * Receives WeChat callbacks in a screen without a title bar: onCreate builds and registers a
 * shared API object, hands it the launching intent and finishes at once, while onNewIntent reuses
 * that object for later intents. Authorization responses become a WeixinAuthEvent on EventBus,
 * carrying the response bundle on success and null on the listed failures. Every other response
 * type, pay and message commands included, goes through the share-result switch, which shows a
 * toast where one is set and posts a status to MessageDispatcher under id 50000.
 */
package com.galleza.soulmatch.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.MessageDispatcher;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ShareManager;
import com.galleza.soulmatch.ShareResultEvent;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.WeixinAuthEvent;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信客户端回调activity示例
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Static so onNewIntent can reach the object created by an earlier onCreate in the same
     * process.
     */
    private static IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(GlobalContext.getAppContext(), WXAccount.getAppId(), true);
        wxApi.registerApp(WXAccount.getAppId());
        wxApi.handleIntent(getIntent(), this);
        // Finishing here means each launch through onCreate closes right after its intent has been
        // handled.
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // Only a pay request closes the screen here; other request types pass through with no
        // action.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                finish();
                break;
        }
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                finish();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                finish();
                break;
            // 授权
            case ConstantsAPI.COMMAND_SENDAUTH:
                AppLog.debug("onresp::COMMAND_SENDAUTH::" + "resp.errCode" + resp.errCode);
                // Auth codes outside these six cases post no event at all.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_COMM:
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        EventBus.getDefault().post(new WeixinAuthEvent("get_weixin_code", null));
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        Bundle bundle = new Bundle();
                        // toBundle copies the response fields into the bundle that event
                        // subscribers read.
                        resp.toBundle(bundle);
                        EventBus.getDefault().post(new WeixinAuthEvent("get_weixin_code", bundle));
                        break;
                }
                break;
        }

        // Runs after the first switch, so pay and message responses, which already called finish,
        // still reach it.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            // The posted status is 1 for success, 2 for cancel, 3 for denied and 4 for unknown
            // codes, while the other three cases pass their own negative code through and show no
            // toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED://-4
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_fail_auth));
                    MessageDispatcher.getInstance().post(50000, 3, 0, "微信认证失败");
                    break;
                case BaseResp.ErrCode.ERR_COMM://-1
                    MessageDispatcher.getInstance().post(50000, -1, 0, "");
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED://-3
                    MessageDispatcher.getInstance().post(50000, -3, 0, "");
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT://-5
                    MessageDispatcher.getInstance().post(50000, -5, 0, "");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://-2
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_cancel));
                    MessageDispatcher.getInstance().post(50000, 2, 0, "用户取消分享");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_success));
                    MessageDispatcher.getInstance().post(50000, 1, 0, "分享成功");
                    // On success errCode is 0, so the params carry the string "0" along with
                    // errStr and the share the manager currently holds.
                    ShareManager.PayParams params = new ShareManager.PayParams(ShareManager.getInstance().getCurrentShare(), String.valueOf(resp.errCode), resp.errStr);
                    ShareResultEvent message = new ShareResultEvent(params);
                    EventBus.getDefault().post(message);
                    break;
                default:
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_fail_unknown));
                    MessageDispatcher.getInstance().post(50000, 4, 0, "未知错误");
                    break;
            }

        }
    }

}
