/*
 * Handles the layout-config response by saving a login layout flag through
 * LoginModel.saveLoginLayout. It ignores completion and errors.
 */
package com.quavatro.tenon.login.model;

import com.galleza.soulmatch.ApiResult;

import com.quavatro.tenon.login.entity.LoginLayoutElement;
import com.quavatro.tenon.login.entity.LoginLayoutModel;

import java.util.List;

import rx.Subscriber;

final class LoginLayoutSubscriber extends Subscriber<ApiResult<LoginLayoutModel>> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(ApiResult<LoginLayoutModel> response) {
        handleLayoutResponse(response);
    }

    public void handleLayoutResponse(ApiResult<LoginLayoutModel> response) {
        if (response == null || !response.isSuccess()) {
            return;
        }
        LoginLayoutModel model = response.getData();
        if (model == null) {
            return;
        }
        List<LoginLayoutElement> layouts = model.getResponse();
        if (layouts == null || layouts.size() == 0) {
            return;
        }

        // layout keeps its value from one element to the next, and every element saves it. For
        // example, [other, login(2)] saves 0 and then 2, while [login(2), other] saves 2 twice.
        // Values outside 0 to 3 are saved as 0.
        int layout = 0;
        for (LoginLayoutElement element : layouts) {
            if (element != null && LoginLayoutModel.TYPE_LOGIN.equals(element.getType())) {
                layout = element.getLayout();
            }
            if (layout < 0 || layout > 3) {
                layout = 0;
            }
            LoginModel.saveLoginLayout(layout);
        }
    }
}
