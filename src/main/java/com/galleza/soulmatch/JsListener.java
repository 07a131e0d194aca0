package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel;

/**
 * What a page in the app's web view reports to the screen that hosts it: loading and title
 * events of the web view, and the actions its JavaScript bridge asks for (title-bar button,
 * share data, sign-in, closing the page). InKeWebView.setJsListener takes the host; null
 * detaches it. It joins WebViewCallback and BrowserCallback (page events, the latter as
 * BrowserChromeClient reports them) and WebJsListener (bridge actions) for a host that takes both,
 * as InKeWebActivity does.
 */
public interface JsListener extends WebViewCallback, WebJsListener, BrowserCallback {
    void onHideLoading();

    void onStartLoading();

    void onLoadShareUrl(String url);

    void onReceivedTitle(String title);

    void onFinish();

    void onProgressChanged(int newProgress);

    void onShowCloseBtn();

    void onInitTitleBar();

    void setRightButton(RightButtonInfo entity);

    void setShareInfo(JsShareInfoModel entity);

    void jsClosePage();

    void setWXEmpowerModel(WxEmpowerModel model);

    void jsLogin(InkeJsLoginModel model);

    void setTopTitle(TopTitleModel entity);

    void onNeedBackHomePage(boolean result);

    void killOnPause();

    void followAnchor();

    void setShareRedPocketImageInfo(RedPocketImageModel data);

    void updateLivePreInfo(LivePreInfoModel livePreInfo);
}
