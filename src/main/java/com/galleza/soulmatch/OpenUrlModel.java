/*
 * Gson model for a web bridge message whose data object carries a URL and a flag for opening it in
 * a browser.
 */
package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsBaseModel;

public class OpenUrlModel extends InkeJsBaseModel {

    @SerializedName("data")
    public BrowserData data;

    public static class BrowserData {
        @SerializedName("url")
        public String url;
        @SerializedName("is_browser_open")
        public boolean browserOpen;
    }
}
