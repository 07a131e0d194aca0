/*
 * Request body for the valid-registration report: the shared base fields plus the token saved from
 * the third-party login report.
 */
package com.galveno.jldata.server;

import android.content.Context;

import com.jl.common.request.RequestParam;

public class CompleteRequest extends BaseRequest {

    public CompleteRequest(Context context, String token) {
        super(context);
        this.token = token;
    }

    @RequestParam("token")
    public String token;
}
