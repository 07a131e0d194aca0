package com.galleza.soulmatch;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Keeps which QQ target the running share goes to: platform 0 is QQ, 1 is Qzone.
 */
public class QQShareManager {
    private static final QQShareManager INSTANCE = new QQShareManager();

    /** The app's QQ Connect app id; the tree does not give it. */
    private static final String QQ_APP_ID = "";

    public int platform;

    public static QQShareManager getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return QQ_APP_ID;
    }

    /**
     * Shares a link with picture to QQ (or, with toQzone, to QQ with the Qzone option) and
     * records the target in platform, where the web screen reads which share answered.
     */
    public void shareToQQ(Activity activity, boolean toQzone, String title, String summary, String targetUrl,
                          String imageUrl, IUiListener listener) {
        platform = toQzone ? 1 : 0;
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        if (toQzone) {
            params.putInt("cflag", 1);
        }
        Tencent.createInstance(getAppId(), activity).shareToQQ(activity, params, listener);
    }
}
