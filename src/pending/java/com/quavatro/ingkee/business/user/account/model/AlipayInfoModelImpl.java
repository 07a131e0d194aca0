/*
 * Issues one request. getAlipayLoginInfo builds an empty parameter object whose annotation names
 * the CERTIF_GET_SIGNATURE path and its URL builder. It pairs that object with a result holder
 * typed for AlipayInfoModel and passes both, with the caller's callback, to HttpSender.send,
 * returning whatever send returns.
 */
package com.quavatro.ingkee.business.user.account.model;

import com.galleza.soulmatch.RequestDelegate;

import com.quavatro.ingkee.business.user.account.entity.AlipayInfoModel;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.network.http.response.HttpResult;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.c_2;

public class AlipayInfoModelImpl {
    private static final String TAG = AlipayInfoModelImpl.class.getSimpleName();

    public c_2<HttpResult<AlipayInfoModel>> getAlipayLoginInfo(HttpCallback<HttpResult<AlipayInfoModel>> callback) {
        CertifGetParam param = new CertifGetParam();
        HttpResult<AlipayInfoModel> rspInkeDefault = new HttpResult<>(AlipayInfoModel.class);
        return HttpSender.send(param, rspInkeDefault, callback, (byte) 0);
    }

    /**
     * Carries no fields; the request is defined entirely by this annotation.
     */
    @RequestDelegate.RequestSpec(path = "CERTIF_GET_SIGNATURE", builderClass = InkeDefineUrlBuilder.class)
    private static class CertifGetParam extends ParamEntity {
    }
}
