/*
 * Receives a tips response for TemplateManager. When the response has data and its dm_error is 0,
 * it saves the data and then pushes it into the manager. templateManager must be assigned before
 * any response arrives. Errors are ignored, so the current templates stay as they are.
 */
package com.quavatro.ingkee.mechanism.newshare.template;

import com.galleza.soulmatch.BaseResponse;
import com.galleza.soulmatch.DataResponse;
import com.galleza.soulmatch.ResponseCallback;
import com.quavatro.ingkee.mechanism.newshare.entity.RootTipsModel;

class TemplateManager$4 implements ResponseCallback {

    TemplateManager templateManager;


    @Override
    public void onSuccess(BaseResponse entity) {
        // Unchecked cast: any response that is not a DataResponse throws ClassCastException here.
        handleResult((DataResponse<RootTipsModel>) entity);
    }

    public void handleResult(DataResponse<RootTipsModel> result) {
        RootTipsModel rootTips = result.getData();
        // Null data or a non-zero dm_error drops the response without saving it.
        if (rootTips != null && rootTips.dm_error == 0) {
            templateManager.saveTips(rootTips);
            TemplateManager.dispatchTips(templateManager, rootTips);
        }
    }

    @Override
    public void onError(int error, String msg) {
    }
}
