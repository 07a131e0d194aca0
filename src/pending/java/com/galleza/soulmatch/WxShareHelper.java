/*
 * Shares a web page to WeChat through its open SDK, either as a new request or as a reply to a
 * request WeChat sent. share stores the scene, preprocesses the bitmap and calls doShare, which
 * checks the environment with checkWxStatus, reports failures by toast and share event, then
 * builds the message and its thumbnail. The IWXAPI handle and extras are static and shared with
 * the static helpers.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享类
 */

public final class WxShareHelper {

    /**
     * 微信分享场景 0：session 1：timeline
     **/
    public int scene = SendMessageToWX.Req.WXSceneSession;

    /**
     * Bundle of a request received from WeChat; it must be set before a type 0 share, since
     * getTransaction reads the transaction from it.
     */
    public static Bundle extras;

    private static IWXAPI api;

    private Context appContext;
    private static WxShareHelper instance;

    private WxShareHelper(Context context) {
        Context appContext = context.getApplicationContext();
        // Kept in a static field, so checkWxStatus sees this handle once an instance exists and
        // returns 2 before that.
        api = WXAPIFactory.createWXAPI(appContext, WXAccount.getAppId());
        this.appContext = GlobalContext.getAppContext();
    }

    /**
     * The first caller's context creates the single instance; later contexts are ignored.
     */
    public static WxShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxShareHelper(context);
        }
        return instance;
    }

    public void share(Context context, ShareModel shareModel, int type, int scene) {
        this.scene = scene;

        // A failure here, including a null model, is only printed; the bitmap stays as it was and
        // doShare still runs and reports the null model.
        try {
            shareModel.bitmap = BitmapUtils.process(context, shareModel.bitmap);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        doShare(shareModel, type, scene);
    }

    private int doShare(final ShareModel shareModel, final int type, int scene) {
        if (shareModel == null) {
            ToastHelper.showDelayed(GlobalContext.getString3(com.quavatro.ingkee.common.R.string.share_content_empty));
            ShareEventReporter.getInstance().post(50000, 4, 0, "分享内容为空");
            return 0;
        }

        // Any status other than 1 stops the share; each failure shows a toast and posts a share
        // event before returning.
        int weixinStatus = checkWxStatus();
        if (weixinStatus != 1) {

            if (weixinStatus == -1) {
                ToastHelper.showDelayed(GlobalContext.getString3(com.quavatro.ingkee.common.R.string.share_not_install_tip));
                ShareEventReporter.getInstance().post(50000, 4, 0, "不支持此操作");
                return -1;
            }
            if (weixinStatus == 0) {
                try {
                    ToastHelper.showDelayed(GlobalContext.getString3(com.quavatro.ingkee.common.R.string.share_not_install_tip));
                    ShareEventReporter.getInstance().post(50000, 4, 0, "没有安装");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
            if (weixinStatus == 2) {
                ToastHelper.showDelayed(GlobalContext.getString3(com.quavatro.ingkee.common.R.string.share_wx_check_failure));
                ShareEventReporter.getInstance().post(50000, 4, 0, "检测失败");
                return 2;
            }
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareModel.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The timeline scene (1) uses the content as the title; other scenes use the model's
        // title.
        msg.title = scene == 1 ? shareModel.content : shareModel.title;
        msg.description = shareModel.content;

        Bitmap bitmap = shareModel.bitmap;
        // With no bitmap, the launcher icon decoded at 150 by 150 becomes the thumbnail; otherwise
        // the bitmap is scaled to 180 by 180.
        if (bitmap == null) {
            bitmap = BitmapUtils.decodeResource(appContext,
                    com.quavatro.ingkee.common.R.drawable.ic_launcher, 150, 150);
        } else {
            bitmap = BitmapUtils.scale(bitmap, 180, 180);
        }
        msg.setThumbImage(bitmap);
        // Type 0 replies to a WeChat request with the transaction from extras, and type 1 sends a
        // new request; any other type builds the message but sends nothing, and all of them return
        // 0.
        switch (type) {
            case 0:
                // 回应微信发来的请求
                GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
                resp.transaction = getTransaction();
                resp.message = msg;
                api.sendResp(resp);
                break;
            case 1:// 微信分享
                // 主动发送到微信
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = createTransaction("duomi");
                req.message = msg;
                req.scene = (scene == 1)
                        ? SendMessageToWX.Req.WXSceneTimeline
                        : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                break;
        }
        return 0;
    }

    /**
     * 检查微信环境
     * 返回 2：api 未创建，0：未安装，-1：版本不支持，1：可用
     */
    public static int checkWxStatus() {
        if (api == null) {
            return 2;
        }

        if (!api.isWXAppInstalled()) {
            return 0;
        }
        // An installed app whose supported API level is below this fixed value yields -1; the app
        // is registered only when every check passes.
        if (api.getWXAppSupportAPI() < 0x21020001) {
            return -1;
        }
        api.registerApp(WXAccount.getAppId());

        return 1;
    }

    /**
     * 唯一标识
     **/
    public static String createTransaction(String type) {
        // For example, "duomi" gives "duomi" followed by the current time in milliseconds, and a
        // null type gives the time alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System
                .currentTimeMillis();
    }

    private String getTransaction() {

        GetMessageFromWX.Req req = new GetMessageFromWX.Req(extras);
        return req.transaction;
    }
}
