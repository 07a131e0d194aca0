/*
 * Request body for the third-party login or registration report: the generated account, its
 * password and the role JSON string, on top of the base fields.
 */
package com.galveno.jldata.server;

import android.content.Context;

import com.jl.common.request.RequestParam;

public class ThirdLoginRequest extends BaseRequest {

    public ThirdLoginRequest(Context context, String account, String pwd, String ext) {
        super(context);
        this.account = account;
        this.password = pwd;
        this.ext = ext;
    }

    @RequestParam("account")
    public final String account;

    @RequestParam("password")
    public final String password;

    @RequestParam("ext")
    public final String ext;
}
