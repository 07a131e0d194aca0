/*
 * Sends a verify-icon selection request. reqSelectVerifyIcon puts the id into a VerifySelectParam
 * and passes it to HttpSender, which returns a c_2 that yields an HttpResult of BaseModel.
 */
package com.quavatro.ingkee.business.user.account.model.manager;

import com.quavatro.ingkee.network.http.response.HttpResult;

import com.galleza.soulmatch.RequestDelegate;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.mechanism.http.build.InkeURLBuilder;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.c_2;

public class UserVerifyNetManager {

    public static c_2<HttpResult<BaseModel>> reqSelectVerifyIcon(int id) {
        VerifySelectParam req = new VerifySelectParam();
        req.id = id;
        return HttpSender.send(req, new HttpResult<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * The request key is USER_VERIFY_SELECT and InkeURLBuilder builds its URL; id is the request's
     * only field.
     */
    @RequestDelegate.RequestSpec(path = "USER_VERIFY_SELECT", builderClass = InkeURLBuilder.class)
    private static class VerifySelectParam extends ParamEntity {
        int id;
    }
}
