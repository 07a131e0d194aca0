package com.quavatro.ingkee.common.widget.webkit.model;

/**
 * A result the app sends back to the page through sendInkeJsInfo, e.g. of binding a phone.
 */
public class JSResultModel {
    public String action;
    public JSResultData data;

    public static class JSResultData {
        public int code;
        public String message;
    }
}
