/*
 * Parses the third-party login response. Requester stores the token and account from it and checks
 * isRegister.
 */
package com.galveno.jldata.server;

import androidx.annotation.RestrictTo;

import com.jl.common.annotation.JsonResponse;
import com.jl.common.proxy.ResponseTools;

import org.json.JSONObject;

/**
 * 第三方登录上报返回
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ThirdLoginRespond extends ResponseTools {

    public ThirdLoginRespond(JSONObject json) {
        initSelfByJson(json);
        // isRegister is true only for the exact string "1"; null or anything else gives false.
        isRegister = "1".equals(registered);
    }
    /**
     * 账号
     */
    @JsonResponse("account")
    public String account;

    /**
     * 账号密码
     */
    @JsonResponse("password")
    public String password;

    @JsonResponse("token")
    public String token;

    /**
     * 后台上报返回参数是 "1" or "0"，分别代表是/不是。
     */
    @JsonResponse("is_reg")
    private String registered;

    public boolean isRegister;
}
