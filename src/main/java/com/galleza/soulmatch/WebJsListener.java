package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel;

/**
 * The actions a page asks for through the web view's JS bridge (InKeWebView.setJsListener): the
 * title-bar button, share data, sign-in, closing the page. A host that has no use for the last
 * two leaves them as they are.
 */
public interface WebJsListener {
    void setRightButton(RightButtonInfo entity);

    void setShareInfo(JsShareInfoModel entity);

    void jsClosePage();

    void setWXEmpowerModel(WxEmpowerModel model);

    void jsLogin(InkeJsLoginModel model);

    void setTopTitle(TopTitleModel entity);

    void followAnchor();

    void setShareRedPocketImageInfo(RedPocketImageModel data);

    void updateLivePreInfo(LivePreInfoModel livePreInfo);

    default void onNeedBackHomePage(boolean result) {
    }

    default void killOnPause() {
    }
}
