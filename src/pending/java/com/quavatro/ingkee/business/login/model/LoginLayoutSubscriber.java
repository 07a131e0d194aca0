/*
 * Receives a login-layout response and saves the layout number found in it through
 * LoginModel.storeLoginLayout. Errors and completion are ignored, and a null, failed, data-less or
 * empty response stores nothing.
 */
package com.quavatro.ingkee.business.login.model;

import com.quavatro.ingkee.network.http.response.HttpResult;

import com.quavatro.ingkee.business.login.entity.LoginLayoutElement;
import com.quavatro.ingkee.business.login.entity.LoginLayoutModel;

import java.util.List;

import rx.Subscriber;

final class LoginLayoutSubscriber extends Subscriber {
    LoginLayoutSubscriber() {
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
    }

    public void onNext(Object res) {
        handleLayoutResponse((HttpResult<LoginLayoutModel>) res);
    }

    /**
     * Only a non-null element typed login changes the layout, and any value outside 0..3 becomes
     * 0, so 5 is stored as 0. The value carries over between elements and is stored on every pass,
     * so the last element decides what stays saved.
     */
    public void handleLayoutResponse(HttpResult<LoginLayoutModel> rsp) {
        if (rsp == null || !rsp.isSuccess()) {
            return;
        }

        LoginLayoutModel model = rsp.getData();
        if (model == null) {
            return;
        }

        int loginlayout = 0;
        List<LoginLayoutElement> elements = model.getResponse();
        if (elements == null || elements.size() == 0) {
            return;
        }

        for (LoginLayoutElement loginLayoutElement : elements) {
            if (loginLayoutElement != null && "login".equals(loginLayoutElement.getType())) {
                loginlayout = loginLayoutElement.getLayout();
            }
            if (loginlayout < 0 || loginlayout > 3) {
                loginlayout = 0;
            }
            LoginModel.storeLoginLayout(loginlayout);
        }
    }
}
