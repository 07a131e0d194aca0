package com.quavatro.ingkee.common.widget.webkit.bridge;

/**
 * Common base of the messages a page sends through the JS bridge; Gson fills each subclass's
 * "data" object.
 */
public class InkeJsBaseModel {
}
