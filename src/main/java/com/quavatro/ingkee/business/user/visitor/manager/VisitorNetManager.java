/*
 * Declares two guest-mode requests through annotated parameter classes: fetching the guest uid
 * range by a key, and guest login with a secret. Both ask for common parameters and use
 * InkeURLBuilder.
 */
package com.quavatro.ingkee.business.user.visitor.manager;

import com.galleza.soulmatch.RequestDelegate;

import com.quavatro.ingkee.mechanism.http.build.InkeURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

/**
 * 游客模式请求Manager
 */

public class VisitorNetManager {


    /**
     * 请求游客账号所在的UID区间:
     */
    @RequestDelegate.RequestSpec(path = "APPCONFIG_GET_RAW", commonParams = true, builderClass = InkeURLBuilder.class)
    private static class ReqVisitorRangeParam extends ParamEntity {
        public String key;
    }

    /**
     * 游客账号登陆请求:
     */

    @RequestDelegate.RequestSpec(path = "USER_ACCOUT_VISITOR_LOGIN", commonParams = true, builderClass = InkeURLBuilder.class)
    private static class ReqVisitorInfoParam extends ParamEntity {
        public String secret;
    }

}
