/*
 * Shares content to QQ Zone through the Tencent SDK. Each content-specific share method funnels
 * into shareNews. shareNews requires a title and a link, then builds a Bundle with req_type 1,
 * title, summary, target URL and a one-item or empty image list. It passes that Bundle to the
 * inherited shareToTencent, and performShare supplies the concrete Tencent.shareToQzone call.
 * onActivityResult hands QQ Zone results (request code 10104) to the SDK with the inherited
 * uiListener.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 分享到QQ空间
 */
public class ShareToQzone extends TencentShareHandler {
    @Override
    protected void shareWebPage(MutableImageShareParams webPageShareParams) throws ShareException {
        shareNews(webPageShareParams, webPageShareParams.getImage());
    }

    @Override
    protected void shareWebAndImage(WebAndImageShareParams webAndImageShareParams) throws ShareException {
        shareNews(webAndImageShareParams, webAndImageShareParams.getImage());
    }

    @Override
    protected void shareLayout(LayoutShareParams layoutShareParams) throws ShareException {
        shareNews(layoutShareParams, layoutShareParams.getLayoutImage());
    }

    @Override
    protected void shareLink(LinkShareParams linkShareParams) throws ShareException {
        // Links carry no image, so the image list sent is empty rather than absent.
        shareNews(linkShareParams, null);
    }


    @Override
    protected void shareImage(ImageShareParams imageShareParams) throws ShareException {
        shareNews(imageShareParams, imageShareParams.getImage());
    }

    private void shareNews(ShareParams params, ShareImage shareImage) throws ShareException{

        final String title = params.getTitle();
        final String url = params.getLink();
        final String summary = params.getText();

        // TextUtils.isEmpty treats null as empty, so a missing title or link fails with error code
        // -235 before any SDK call; a null summary is still passed through.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            throw new ShareException("Title or target url is empty or illegal", -235);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);

        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", url);

        // A network image contributes its URL and a local image its file path. A null image, or
        // one that is neither, leaves the list empty, but the imageUrl key is always set.
        ArrayList<String> image = new ArrayList<>();
        if (shareImage != null && shareImage.isNet()) {
            image.add(shareImage.getUrl());
        } else if (shareImage != null && shareImage.isLocal()) {
            image.add(shareImage.getFilePath());
        }
        bundle.putStringArrayList("imageUrl", image);

        shareToTencent((Activity) getContext(), bundle);
    }

    @Override
    protected void performShare(Activity activity, Tencent tencent, Bundle bundle, IUiListener listener) {
        tencent.shareToQzone(activity, bundle, listener);
    }

    @Override
    public ShareTarget getShareTarget() {
        return ShareTarget.QZONE;
    }

    public ShareToQzone(Activity activity, ShareListener aniListener) {
        super(activity, aniListener);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareListener aniListener) {
        // The base class handles the result first, then the SDK parses it only for the QQ Zone
        // request code.
        super.onActivityResult(activity, requestCode, resultCode, data, aniListener);
        // 10104: QQ空间分享的请求码
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
            // -1 is Activity.RESULT_OK, so handleResultData runs only when the share activity
            // reported success.
            if (resultCode == -1) {
                Tencent.handleResultData(data, uiListener);
            }
        }
    }
}
