/*
 * Serializable plain holder whose public fields carry access and refresh tokens, an expiry, openid
 * and unionid, nickname, avatar URL, sex, location, a privilege list, and an error code and
 * message.
 */
package com.quavatro.ingkee.mechanism.thirdpart.weixin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WxUserInfo implements Serializable {
    private static final long serialVersionUID = 1;
    public String access_token;
    public String city;
    public String country;
    public long expires_in;
    public String headimgurl;
    public String nickname;
    public String openid;
    public String province;
    public String refresh_token;
    public int sex;
    public String unionid;
    public String errcode;
    public String errmsg;
    public ArrayList<String> privilege;
}
