package com.quavatro.ingkee.common.widget.webkit.model;

/**
 * The WeChat authorisation code the app sends back to the page that asked to bind WeChat.
 */
public class JSResultWXCertificationModel {
    public String action;
    public JSResultData data;

    public static class JSResultData {
        public String code;
    }
}
