/*
 * Requests nickname status from the NICK_SEARCH path and reduces every outcome to one of two
 * listener calls. getNickNameStatus sends an empty annotated parameter object, a
 * NickNameStatusModel result holder and an anonymous callback, then calls d() on what send
 * returns. The listener gets onStatusSuccess only when the response is non-null, flagged success
 * and carries data. A null response, a false flag, null data or an onFail each lead to
 * onStatusFail.
 */
package com.quavatro.ingkee.business.user.account.model;

import com.galleza.soulmatch.RequestDelegate;

import com.quavatro.ingkee.business.user.entity.NickNameStatusModel;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.network.http.response.HttpResult;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.param.ParamEntity;

public class UserInfo {

    /**
     * The listener must be non-null, because every callback path calls it without a check.
     */
    public void getNickNameStatus(final NickNameStatusListener nickNameStatusListener) {
        RequestNickNameStatusParam requestNickNameStatusParam = new RequestNickNameStatusParam();
        HttpResult<NickNameStatusModel> rsp = new HttpResult<NickNameStatusModel>(NickNameStatusModel.class);
        HttpSender.send(requestNickNameStatusParam, rsp, new HttpCallback<HttpResult<NickNameStatusModel>>() {

            @Override
            public void onSuccess(HttpResult<NickNameStatusModel> rsp) {
                if (rsp != null && rsp.success) {
                    NickNameStatusModel nickNameStatusModel = rsp.getData();
                    if (nickNameStatusModel == null) {
                        nickNameStatusListener.onStatusFail();
                    } else {
                        nickNameStatusListener.onStatusSuccess(nickNameStatusModel);
                    }
                } else {
                    nickNameStatusListener.onStatusFail();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                nickNameStatusListener.onStatusFail();
            }
        }, (byte) 0).d();
    }

    @RequestDelegate.RequestSpec(path = "NICK_SEARCH", builderClass = InkeDefineUrlBuilder.class)
    static class RequestNickNameStatusParam extends ParamEntity {

    }

    /**
     * Each callback path calls exactly one of these two methods.
     */
    public interface NickNameStatusListener {
        public void onStatusSuccess(NickNameStatusModel nickNameStatusModel);

        public void onStatusFail();
    }
}
