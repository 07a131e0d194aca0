package com.quavatro.ingkee.mechanism.thirdpart.weixin.bean;

import java.io.Serializable;

/**
 * WeChat's reply to the oauth2/access_token request. errcode is empty when the request succeeded.
 */
public class AccessTokenBean implements Serializable {
    private static final long serialVersionUID = 1;
    public String access_token;
    public long expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String errcode;
    public String errmsg;
}
