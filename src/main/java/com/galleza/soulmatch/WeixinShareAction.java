package com.galleza.soulmatch;

import android.app.Activity;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * A share to WeChat (ShareToWeixin): the link goes as a web page with the params' title,
 * text and image thumbnail to the WeChat scene that getScene names. Without WeChat
 * installed the share fails at once; WeChat's answer comes back through WXEntryActivity.
 */
public abstract class WeixinShareAction extends PlatformShareAction {

    public WeixinShareAction(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    /** WeChat's scene: 0 a chat, 1 the moments. */
    abstract int getScene();

    @Override
    public void startShare(ShareParams content) {
        super.startShare(content);
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), ShareSupplierRegistry.appIdSupplier.get());
        if (!api.isWXAppInstalled()) {
            if (getShareListener() != null) {
                getShareListener().onError(getShareTarget(), -238, new ShareException("WeChat is not installed", -238));
            }
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = content.getLink();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = content.getTitle();
        message.description = content.getText();
        ShareImage image = shareAction.getCompressedImage(content);
        if (image != null) {
            message.thumbData = shareAction.toBytes(image);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = getScene();
        api.sendReq(req);
    }
}
