package com.galleza.soulmatch;

import com.quavatro.ingkee.mechanism.thirdpart.weixin.bean.WxUserInfo;

import de.greenrobot.event.EventBus;

/**
 * Keeps the user info of the last WeChat login and posts it on the default EventBus for the
 * screens that finish the login.
 */
public class WxLoginManager {
    private static final WxLoginManager instance = new WxLoginManager();

    private volatile WxUserInfo userInfo;

    public static WxLoginManager getInstance() {
        return instance;
    }

    public WxUserInfo getUserInfo() {
        return userInfo;
    }

    public void onUserInfoReceived(WxUserInfo info) {
        userInfo = info;
        EventBus.getDefault().post(info);
    }
}
