package com.galleza.soulmatch;

import android.os.Bundle;

/**
 * Posted when WeChat hands back an authorisation: type "get_weixin_code", extras the SDK's
 * response bundle (null when the user refused).
 */
public class WeixinAuthEvent {
    public final String type;
    public final Bundle extras;

    public WeixinAuthEvent(String type, Bundle extras) {
        this.type = type;
        this.extras = extras;
    }
}
