package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsBaseModel;

/**
 * Declares no members beyond those of InkeJsBaseModel.
 */
public class LivePreInfoModel extends InkeJsBaseModel {
}
