@file:JvmName("WebActivityHelper")

package com.galleza.soulmatch

import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel

/*
 * Every function has an empty body, so none of these calls changes the holder or reads its argument.
 */
fun WebJsListener.clearHolder() {}
fun WebJsListener.bindDate(date: WxEmpowerModel) {}
fun WebJsListener.bindLoginModel(m: InkeJsLoginModel) {}
fun WebJsListener.bindAttachedView(view: RedPocketImageModel) {}
fun WebJsListener.bindCapturedView(view: JsShareInfoModel) {}
fun WebJsListener.bindViewPosition(at: LivePreInfoModel) {}
fun WebJsListener.bindMeasureSpec(spec: TopTitleModel) {}
