/*
 * Registers the app with the WeChat SDK whenever this receiver gets a broadcast, creating a fresh
 * API object without an app id and registering the id from WXAccount.
 */
package com.galleza.soulmatch.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * reg to wx
 */
public class AppRegistry extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WXAccount.getAppId());
    }
}
