/*
 * Handles a QQ login result: a null or key-less result, an error and a cancel each end in a
 * delayed toast, and only a JSON object with at least one key reaches onJsonResult.
 */
package com.galleza.soulmatch;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Subclasses override onJsonResult, which only ever receives a non-null, non-empty object.
 */
public class QqLoginListener implements IUiListener {
    @Override
    public void onComplete(Object o) {
        if (o == null) {
            ToastHelper.showDelayed(GlobalContext.getString3(com.quavatro.ingkee.common.R.string.login_fail_empty));
            return;
        }
        // A result that is not a JSONObject throws ClassCastException here.
        JSONObject response = (JSONObject) o;
        if (response.length() == 0) {
            ToastHelper.showDelayed(GlobalContext.getString3(com.quavatro.ingkee.common.R.string.login_fail_empty));
            return;
        }
        onJsonResult(response);
    }

    @Override
    public void onError(UiError uiError) {
        ToastHelper.showDelayed(GlobalContext.getString3(com.quavatro.ingkee.common.R.string.login_fail));
    }

    @Override
    public void onCancel() {
        ToastHelper.showDelayed(GlobalContext.getString3(com.quavatro.ingkee.common.R.string.login_cancel));
    }

    /**
     * Empty by default, so a successful login does nothing unless a subclass overrides this.
     */
    protected void onJsonResult(final JSONObject response) {

    }
}
