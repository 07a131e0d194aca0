package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsBaseModel;

/**
 * A page asks the app to authorise with WeChat; the code comes back as bindWeChatResult.
 */
public class WxEmpowerModel extends InkeJsBaseModel {
}
