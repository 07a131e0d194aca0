package com.galleza.soulmatch

import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel

/**
 * The actions a page asks for through the web view's JS bridge (InKeWebView.setJsListener): the
 * title-bar button, share data, sign-in, closing the page. A host that has no use for the last
 * three leaves them as they are.
 */
interface WebJsListener {
    fun setRightButton(entity: RightButtonInfo)

    fun setShareInfo(entity: JsShareInfoModel)

    fun jsClosePage()

    fun setWXEmpowerModel(model: WxEmpowerModel)

    fun jsLogin(model: InkeJsLoginModel)

    fun setTopTitle(entity: TopTitleModel)

    fun followAnchor()

    fun setShareRedPocketImageInfo(data: RedPocketImageModel)

    fun updateLivePreInfo(livePreInfo: LivePreInfoModel)

    fun onNeedBackHomePage(result: Boolean) {}

    fun killOnPause() {}
}
