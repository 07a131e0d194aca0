package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsBaseModel;

/**
 * The red-pocket image a page shares; url is the page the share result is reported for.
 */
public class RedPocketImageModel extends InkeJsBaseModel {

    @SerializedName("data")
    public RedPocketImageData data;

    public static class RedPocketImageData {
        @SerializedName("url")
        public String url;
    }
}
